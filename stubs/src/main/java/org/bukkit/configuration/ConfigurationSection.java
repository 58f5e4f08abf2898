// Stand-in for the Paper server API (see README.md): a section of a configuration, its keys in
// the order they were read or set, addressed by dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Builds a section from a parsed map; nested maps become sections, keys become text. */
    public ConfigurationSection(Map<?, ?> map) {
        map.forEach((key, value) -> set(String.valueOf(key), value));
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
        return child != null ? child.get(path.substring(dot + 1)) : null;
    }

    /** Missing sections on the way are created; a null value removes the key. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection child = getConfigurationSection(head);
            (child != null ? child : createSection(head)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value instanceof Map<?, ?> map ? new ConfigurationSection(map) : value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection(Map.of());
        set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /** Only this section's own keys are given, whatever deep says. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /** A number or a boolean is given as its text. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? String.valueOf(value) : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    /** Adds every key of the defaults that this section lacks, section by section. */
    protected void addMissing(ConfigurationSection defaults) {
        defaults.values.forEach((key, value) -> {
            Object own = values.get(key);
            if (own == null) {
                values.put(key, value);
            } else if (own instanceof ConfigurationSection section && value instanceof ConfigurationSection from) {
                section.addMissing(from);
            }
        });
    }

    /** The section as nested maps, for writing. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection s ? s.toMap() : value));
        return map;
    }
}
