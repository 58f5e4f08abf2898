// Stand-in for the Paper server API (see README.md): what a plug-in's plugin.yml declares.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    /** Each command's name with its aliases. */
    private final Map<String, List<String>> commands = new LinkedHashMap<>();

    /**
     * A missing name, main or version is left null here, where Paper throws
     * InvalidDescriptionException.
     */
    public PluginDescriptionFile(Reader reader) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(reader);
        name = yaml.getString("name");
        main = yaml.getString("main");
        version = yaml.getString("version");
        ConfigurationSection section = yaml.getConfigurationSection("commands");
        for (String command : section != null ? section.getKeys(false) : List.<String>of()) {
            // Aliases may be one name or a list of names.
            Object aliases = section.get(command + ".aliases");
            commands.put(command, aliases instanceof List<?> list ? list.stream().map(String::valueOf).toList()
                    : aliases != null ? List.of(aliases.toString()) : List.of());
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Paper gives each command's full map of properties, not just its aliases.
     */
    public Map<String, List<String>> getCommands() {
        return commands;
    }
}
