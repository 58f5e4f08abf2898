// Stand-in for the Paper server API (see README.md): a configuration that is written to a file,
// with optional defaults that fill in the keys it lacks.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    private final Options options = new Options();
    private ConfigurationSection defaults;

    protected FileConfiguration(Map<?, ?> map) {
        super(map);
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public Options options() {
        return options;
    }

    public abstract String saveToString();

    /** With copyDefaults on, the keys this lacks are copied from the defaults and written too. */
    public void save(File file) throws IOException {
        if (options.copyDefaults && defaults != null) {
            addMissing(defaults);
        }
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public static class Options {

        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}
