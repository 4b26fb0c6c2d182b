// Stand-in for a Minecraft server running Bukkit. It loads the plug-in named by plugin.yml, keeps
// the online players and runs console lines through the commands and events a real server would
// fire, printing what it does and every message sent.
package org.bukkit;

import com.earth2me.essentials.Essentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.dalrazo.autoinv.event.PlayerAutoInvEvent;
import org.dalrazo.sell.events.PlayerSellEvent;
import org.dalrazo.tokens.event.EnchantToInvEvent;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final @Getter PluginManager pluginManager = new PluginManager();
    private final @Getter BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final File pluginsFolder;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(final String message) {
            System.out.println("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(final String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /** Becomes the server that Bukkit hands out, with Essentials installed. */
    public Server(final File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new Server replaces the last in this Bukkit stub, so every test gets its own;
        // Bukkit's real setServer throws once a server is set.
        Bukkit.setServer(this);
        install("Essentials", new Essentials());
    }

    /** Usage: Server PLUGIN.jar, then console lines on standard input until stop. */
    public static void main(final String[] args) throws Exception {
        final Server server = new Server(new File("plugins"));
        server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.handle(line.trim());
            } catch (final RuntimeException e) {
                System.out.println("Can't read \"" + line + "\": " + e);
            }
        }
        server.pluginManager.getPlugins().values().forEach(JavaPlugin::onDisable);
    }

    /** Creates plugin.yml's main class through the loader, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(final ClassLoader loader) throws ReflectiveOperationException {
        final Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command(name)));
        final JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
        install((String) description.get("name"), plugin);
        return plugin;
    }

    private void install(final String name, final JavaPlugin plugin) {
        plugin.init(this, name, new File(pluginsFolder, name));
        pluginManager.getPlugins().put(name, plugin);
        plugin.onEnable();
    }

    public Command getCommand(final String name) {
        return commands.get(name.toLowerCase());
    }

    /** Null when nobody of that name, case ignored, is online. */
    public Player getPlayer(final String name) {
        // Only the exact name, with case ignored, matches here; Bukkit's getPlayer also accepts
        // the start of an online player's name.
        return players.get(name.toLowerCase());
    }

    /** Runs one console line. */
    public void handle(final String line) {
        final String[] words = line.split(" +");
        final Player player = getPlayer(words[0]);
        if (words[0].equals("join")) {
            players.put(words[1].toLowerCase(), new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)),
                    world, new Location(world, players.size(), 64, 0)));
            System.out.println(words[1] + " joined");
            return;
        } else if (player == null) {
            dispatch(console, line);
            return;
        }
        final String[] args = Arrays.copyOfRange(words, 2, words.length);
        switch (words[1]) {
            case "hold":
                player.setHeldItemSlot(Integer.parseInt(args[0]));
                break;
            case "click":
                player.setSneaking(args.length > 0 && args[0].equals("sneak"));
                pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand()));
                break;
            case "place":
                // The plugin manager here returns the event it fired, so the result can be read;
                // Bukkit's callEvent returns nothing.
                final boolean cancelled = pluginManager.callEvent(new BlockPlaceEvent(player.getItemInHand())).isCancelled();
                System.out.println(player.getName() + (cancelled ? " can't place that" : " placed it"));
                break;
            case "autoinv":
                final PlayerAutoInvEvent autoInv = pluginManager.callEvent(new PlayerAutoInvEvent(player, stacks(args)));
                if (!autoInv.isCancelled()) player.getInventory().addItem(autoInv.getDrops().toArray(new ItemStack[0]));
                break;
            case "enchant":
                final EnchantToInvEvent enchant = pluginManager.callEvent(new EnchantToInvEvent(player, stacks(args)));
                if (!enchant.isCancelled()) player.getInventory().addItem(enchant.getDrops().toArray(new ItemStack[0]));
                break;
            case "sell":
                final Map<Material, Float> shop = new LinkedHashMap<>();
                for (final String entry : Arrays.copyOfRange(args, 1, args.length)) {
                    shop.put(Material.valueOf(entry.split("=")[0].toUpperCase()), Float.parseFloat(entry.split("=")[1]));
                }
                final PlayerSellEvent sell = pluginManager.callEvent(new PlayerSellEvent(player, shop, Double.parseDouble(args[0])));
                System.out.println(player.getName() + " sold " + sell.getItems() + " items for " + sell.getPrice());
                break;
            case "inv":
                final ItemStack[] contents = player.getInventory().getContents();
                for (int slot = 0; slot < contents.length; slot++) {
                    if (contents[slot] != null) System.out.println(slot + ": " + contents[slot]);
                }
                System.out.println("at feet: " + world.getDroppedItems(player.getLocation()));
                break;
            default:
                if (!words[1].startsWith("/")) throw new IllegalArgumentException("unknown action " + words[1]);
                dispatch(player, line.substring(line.indexOf('/') + 1));
        }
    }

    /** Splits a command line into label and arguments and hands it to the command's executor. */
    private void dispatch(final CommandSender sender, final String commandLine) {
        final String[] words = commandLine.split(" +");
        final Command command = getCommand(words[0]);
        if (command == null) throw new IllegalArgumentException("unknown command " + words[0]);
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Item stacks from MATERIAL:AMOUNT[:DATA] words. */
    private static List<ItemStack> stacks(final String[] words) {
        final List<ItemStack> stacks = new ArrayList<>();
        for (final String word : words) {
            final String[] parts = word.split(":");
            stacks.add(new ItemStack(Material.valueOf(parts[0].toUpperCase()), Integer.parseInt(parts[1]), parts.length > 2 ? Short.parseShort(parts[2]) : 0));
        }
        return stacks;
    }
}
