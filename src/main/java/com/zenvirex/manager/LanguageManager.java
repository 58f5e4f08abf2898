package com.zenvirex.manager;

import com.zenvirex.ZenviRex;
import com.zenvirex.util.ColorUtil;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages loading of language files and message retrieval.
 * Supports TR (Turkish) and EN (English) based on config.yml 'language' setting.
 *
 * <p>All messages are colorized via {@link ColorUtil} upon retrieval.
 * Placeholder syntax uses %key% format embedded in message strings.</p>
 *
 * <p>Language files are loaded from the plugin data folder. If a file doesn't exist,
 * the bundled resource (messages_en.yml or messages_tr.yml) is written out.</p>
 */
public class LanguageManager {

    private final ZenviRex plugin;
    private FileConfiguration messages;
    private String prefix;

    public LanguageManager(ZenviRex plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads the language file specified by the config.yml 'language' setting.
     * Creates the file from bundled resources if it doesn't exist.
     */
    public void load() {
        String lang = plugin.getConfigManager().getLanguage();
        // Any value other than TR, including an unknown code, selects the English file.
        String fileName = "messages_" + (lang.equalsIgnoreCase("TR") ? "tr" : "en") + ".yml";
        var langFile = new File(plugin.getDataFolder(), fileName);

        if (!langFile.exists()) {
            // The bundled file is written only when absent, so edited translations survive a
            // reload.
            plugin.saveResource(fileName, false);
        }

        messages = YamlConfiguration.loadConfiguration(langFile);
        // The prefix is colorized once here. getMessage prepends it to an already colorized body,
        // so it is never colorized twice.
        prefix = ColorUtil.colorize(messages.getString("prefix", ""));
    }

    /**
     * Reloads the language file from disk.
     */
    public void reload() {
        load();
    }

    /**
     * Retrieves a language message by key with optional placeholder replacements.
     *
     * @param key         the message key in the language file
     * @param withPrefix  whether to prepend the plugin prefix
     * @param placeholders key-value pairs for placeholder replacement
     * @return the formatted message, or an error placeholder if the key is missing
     */
    public String getMessage(String key, boolean withPrefix, String... placeholders) {
        String msg = messages.getString(key);
        if (msg == null) {
            // A missing key returns readable text instead of null, so callers can always send the
            // result. This text is not colorized.
            return withPrefix ? prefix + "&cMissing message: " + key : "&cMissing message: " + key;
        }

        // Replace placeholders
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            // Substitution runs before colorizing, so colour codes inside placeholder values are
            // converted too.
            msg = msg.replace("%" + placeholders[i] + "%", placeholders[i + 1]);
        }

        String result = ColorUtil.colorize(msg);
        return withPrefix ? prefix + result : result;
    }

    /**
     * Retrieves a language message with prefix prepended.
     */
    public String getMessage(String key, String... placeholders) {
        return getMessage(key, true, placeholders);
    }

    public String getPrefix() {
        return prefix;
    }
}
