// Stand-in for Bukkit's configuration: nested maps as read from YAML, addressed by dotted paths,
// with optional defaults.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@RequiredArgsConstructor
@SuppressWarnings("unchecked")
public class ConfigurationSection {
    private final @Getter Map<String, Object> map;
    private @Getter @Setter ConfigurationSection defaults;

    /** The value at path in this section alone, or def. */
    public Object get(final String path, final Object def) {
        Object value = map;
        for (final String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value == null ? def : value;
    }

    /** The value at path, or the defaults' one. */
    public Object get(final String path) {
        return get(path, defaults == null ? null : defaults.get(path));
    }

    public String getString(final String path, final String def) {
        final Object value = get(path, def);
        return value instanceof String ? (String) value : def;
    }

    public String getString(final String path) {
        return getString(path, defaults == null ? null : defaults.getString(path));
    }

    public boolean isString(final String path) {
        return get(path) instanceof String;
    }

    public void set(final String path, final Object value) {
        final String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        section.put(keys[keys.length - 1], value);
    }

    public ConfigurationSection getConfigurationSection(final String path) {
        final Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /** With deep true, every key below this section, its path relative to it. */
    public Map<String, Object> getValues(final boolean deep) {
        final Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> {
            if (deep && value instanceof Map) {
                new ConfigurationSection((Map<String, Object>) value).getValues(true).forEach((subKey, subValue) -> values.put(key + "." + subKey, subValue));
            } else values.put(key, value);
        });
        return values;
    }
}
