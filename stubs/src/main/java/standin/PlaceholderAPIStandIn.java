// Stand-in for the PlaceholderAPI plug-in (see README.md): holds the expansions registered with it
// and replaces %<identifier>_<params>% in a text through them.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderAPIStandIn implements Plugin {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    @Override
    public String getName() {
        return "PlaceholderAPI";
    }

    public void register(PlaceholderExpansion expansion) {
        expansions.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
    }

    /** A placeholder of no expansion, or one its expansion does not know, stays as written. */
    public String setPlaceholders(Player player, String text) {
        return PLACEHOLDER.matcher(text).replaceAll(match -> {
            PlaceholderExpansion expansion = expansions.get(match.group(1).toLowerCase(Locale.ROOT));
            String value = expansion != null ? expansion.onPlaceholderRequest(player, match.group(2)) : null;
            return Matcher.quoteReplacement(value != null ? value : match.group());
        });
    }
}
