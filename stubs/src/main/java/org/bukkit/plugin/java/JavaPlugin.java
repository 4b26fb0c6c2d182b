// Stand-in for Bukkit's plug-in base class: its server, data folder, config.yml and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private @Getter Server server;
    private @Getter String name;
    private @Getter File dataFolder;
    private ConfigurationSection config;

    /** Called by the server once it has created the plug-in, before onEnable. */
    public final void init(final Server server, final String name, final File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Command getCommand(final String name) {
        return server.getCommand(name);
    }

    /** The data folder's config.yml, with the jar's config.yml as its defaults. */
    public ConfigurationSection getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Invalid YAML throws here, where Bukkit logs the error and keeps an empty config.
     */
    public void reloadConfig() {
        final File file = new File(dataFolder, "config.yml");
        try (InputStream in = file.exists() ? Files.newInputStream(file.toPath()) : null) {
            config = new ConfigurationSection(load(in));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        config.setDefaults(new ConfigurationSection(load(getClass().getClassLoader().getResourceAsStream("config.yml"))));
    }

    /** Writes the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        final File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            // A missing bundled config.yml gives a NullPointerException here, where Bukkit throws
            // IllegalArgumentException.
            Files.copy(in, file.toPath());
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * An I/O error is thrown here, while Bukkit only logs it.
     */
    public void saveConfig() {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dataFolder.mkdirs();
        try (Writer out = new OutputStreamWriter(Files.newOutputStream(new File(dataFolder, "config.yml").toPath()), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(getConfig().getMap(), out);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> load(final InputStream in) {
        final Map<String, Object> map = in == null ? null : new Yaml().load(in);
        return map == null ? new LinkedHashMap<>() : map;
    }
}
