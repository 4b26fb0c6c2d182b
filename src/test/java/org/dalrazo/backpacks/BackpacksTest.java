/*
 * Drives the Backpacks plug-in end to end: each test builds a fresh Server over a temporary
 * plug-in folder, loads the plug-in from plugin.yml on the test class path and joins Steve with
 * backpack.use. Console lines such as "Steve /backpack give 100" or "Steve autoinv cobblestone:64"
 * go through Server.handle, which runs the commands and fires the events. Everything printed lands
 * in one shared buffer, so assertions search the messages. Item checks read a backpack back from
 * an inventory slot, where each entry prints as id:amount:data. The buffer is reset after setup
 * and after each run, so earlier output never leaks into a later assertion.
 */
package org.dalrazo.backpacks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.dalrazo.backpacks.backpack.Backpack;
import org.dalrazo.backpacks.cmds.Commands;
import org.dalrazo.backpacks.utils.HiddenStringUtils;
import org.dalrazo.backpacks.utils.ObjectSet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enables the plug-in on the stand-in server as the start does, then acts as the console,
 * players and the other plug-ins.
 */
class BackpacksTest {
    /**
     * Collects everything written to System.out during a test, since Server, players and the
     * console all print there.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so restore can put the real stream back after each test.
     */
    private final PrintStream stdout = System.out;
    /**
     * JUnit gives each test a new folder, so config.yml is written afresh every time.
     */
    private @TempDir File folder;
    private Server server;
    private Main plugin;

    @BeforeEach
    void enable() throws Exception {
        // Autoflush with UTF-8, so the '§' codes survive and run can decode them.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        // The constructor makes this Bukkit's server and installs Essentials before the plug-in
        // loads, which is why enable can hook it.
        server = new Server(folder);
        plugin = (Main) server.load(getClass().getClassLoader());
        // Steve gets only backpack.use, and his held slot stays 0, so the first backpack given
        // lands in his hand.
        server.handle("join Steve backpack.use");
        // Drops the join line and whatever enabling printed.
        out.reset();
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    /** Runs console lines and returns what was printed since the last call. */
    private String run(final String... lines) {
        for (final String line : lines) server.handle(line);
        // With no lines given, this returns what direct calls printed, as the last test uses.
        final String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
        out.reset();
        return printed;
    }

    private Player steve() {
        // Goes through Bukkit's static server, which this test's Server constructor set.
        return Bukkit.getPlayer("Steve");
    }

    private Backpack backpack(final int slot) {
        // Rebuilds the backpack from the item, so it shows what the plug-in stored on it.
        return new Backpack(steve().getInventory().getItem(slot));
    }

    private String items(final int slot) {
        return backpack(slot).getItems().toString();
    }

    @Test
    void enableWritesConfigRegistersCommandAndHooksEssentials() {
        // The data folder is the plug-in's name under the temporary folder.
        assertTrue(new File(folder, "Backpacks/config.yml").exists());
        assertTrue(server.getCommand("backpack").getExecutor() instanceof Commands);
        assertSame(server.getPluginManager().getPlugin("Essentials"), plugin.getEss());
        plugin.onDisable();
        assertNull(Main.getInstance());
    }

    @Test
    void usageForNoOrUnknownArgumentsAndSilenceWithoutPermission() {
        // With permission, no arguments or an unknown one like "open" both print the usage.
        assertTrue(run("Steve /backpack").contains("/backpack give [player] [capacity]"));
        assertTrue(run("Steve /backpack open").contains("/backpack reload"));
        // Alex has no permissions, so his join line must be the only output.
        assertEquals("", run("join Alex", "Alex /backpack").replace("Alex joined\n", ""));
    }

    @Test
    void reloadReadsEditedConfig() throws Exception {
        final File config = new File(folder, "Backpacks/config.yml");
        // Changes the file on disk, so the new text is seen only after reload.
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)
                .replace("This backpack is already empty.", "Nothing inside.").getBytes(StandardCharsets.UTF_8));
        assertTrue(run("backpack reload").contains("Reload complete."));
        // A 5-capacity backpack in hand, sneak-clicked while empty, must print the edited text.
        assertTrue(run("Steve /backpack give 5", "Steve click sneak").contains("Nothing inside."));
    }

    @Test
    void giveCapacityToSender() {
        assertTrue(run("Steve /backpack give 500").contains("Backpack with §f§nx500 Capacity§b by Steve."));
        assertEquals(500, backpack(0).getMaxItems());
        // "lots" is not a number, so no second backpack is made.
        assertTrue(run("Steve /backpack give lots").contains("ERR: You didn't speify a correct capacity."));
        // The console naming only a capacity prints nothing and gives no one a backpack, so
        // Steve's slot 1 stays empty.
        assertEquals("", run("backpack give 5"));
        assertNull(steve().getInventory().getItem(1));
    }

    @Test
    void giveCapacityToNamedPlayer() {
        // The lower-case name still finds Steve because lookup ignores case, and the giver shows
        // as CONSOLE.
        assertTrue(run("backpack give steve 20").contains("[Steve] §bYou have been given a Backpack with §f§nx20 Capacity§b by CONSOLE."));
        assertEquals(20, backpack(0).getMaxItems());
        final String notFound = run("backpack give Nobody 20");
        // An unknown player gets both the error and the command list.
        assertTrue(notFound.contains("ERR: Player not found.") && notFound.contains("Commands:"));
    }

    @Test
    void backpackCantBePlacedButChestCan() {
        // A plain chest goes into slot 1 while the backpack from give sits in held slot 0.
        steve().getInventory().setItem(1, new ItemStack(Material.CHEST, 1, (short) 0));
        assertTrue(run("Steve /backpack give 5", "Steve place").contains("Steve can't place that"));
        // After switching to slot 1, the plain chest places, so only the backpack is refused.
        assertTrue(run("Steve hold 1", "Steve place").contains("Steve placed it"));
    }

    @Test
    void autoInvDropsFillBackpacksInTurn() {
        run("Steve /backpack give 100", "Steve /backpack give 50", "Steve autoinv cobblestone:64 diamond:60 dirt:40");
        // Backpack 0 (capacity 100) takes 64 cobblestone and then 36 of the 60 diamonds; backpack
        // 1 (capacity 50) takes the other 24 diamonds and 26 dirt; the last 14 dirt stay in the
        // drops and fill slot 2.
        assertEquals("[4:64:0, 264:36:0]", items(0));
        assertEquals("[264:24:0, 3:26:0]", items(1));
        assertEquals(14, steve().getInventory().getItem(2).getAmount());
        // Alex has no backpack, so his drops reach his inventory untouched.
        run("join Alex", "Alex autoinv cobblestone:5");
        assertEquals(5, Bukkit.getPlayer("Alex").getInventory().getItem(0).getAmount());
    }

    @Test
    void enchantDropsGoIntoBackpack() {
        run("Steve /backpack give 10", "Steve enchant diamond:3");
        // All 3 diamonds fit in the 10-capacity backpack, so slot 1 stays empty.
        assertEquals("[264:3:0]", items(0));
        assertNull(steve().getInventory().getItem(1));
    }

    @Test
    void clickShowsContents() {
        assertTrue(run("Steve /backpack give 100", "Steve click").contains("§7Empty!"));
        // Data 1 shows in the "(4:1)" id:data pair.
        assertTrue(run("Steve autoinv cobblestone:10:1", "Steve click").contains("(§f10 items§7): §fx10 Cobblestone §7(4:1)"));
    }

    @Test
    void sneakClickUnloadsAndDropsWhatDoesNotFit() {
        run("Steve /backpack give 100", "Steve autoinv cobblestone:64 diamond:30");
        // Fills slots 2 to 35, leaving slot 1 as the only free slot beside the backpack in slot 0.
        for (int slot = 2; slot < 36; slot++) steve().getInventory().setItem(slot, new ItemStack(Material.DIRT, 64, (short) 0));
        // The 64 cobblestone fit in slot 1; the 30 diamonds find no room and are dropped at
        // Steve's location.
        assertTrue(run("Steve click sneak").contains("Unloaded: §fx64 Cobblestone §7(4:0)§8, §f§fx30 Diamond §7(264:0)"));
        assertEquals("[]", items(0));
        assertEquals(64, steve().getInventory().getItem(1).getAmount());
        assertEquals(30, steve().getWorld().getDroppedItems(steve().getLocation()).get(0).getAmount());
        assertTrue(run("Steve click sneak").contains("This backpack is already empty."));
    }

    @Test
    void sellIncludesBackpackContentsOnShopMap() {
        run("Steve /backpack give 100", "Steve autoinv cobblestone:40 diamond:10");
        // 40 cobblestone at 0.5 each, times the multiplier 2, gives 40.0; diamond is not on the
        // shop map, so its 10 stay.
        assertTrue(run("Steve sell 2 cobblestone=0.5").contains("Steve sold 40 items for 40.0"));
        assertEquals("[264:10:0]", items(0));
    }

    @Test
    void addItemTakesWhatFitsAndMergesSameMaterialAndData() {
        final Backpack backpack = new Backpack(500);
        // addItem returns what did not fit: 400 and then 80 of data 1 reach 480 of 500, so of the
        // next 64 only 20 are taken and 44 come back, while data 0 merges to 420.
        assertEquals(0, backpack.addItem(new ItemStack(Material.COBBLESTONE, 400, (short) 0)));
        assertEquals(0, backpack.addItem(new ItemStack(Material.COBBLESTONE, 80, (short) 1)));
        assertEquals(44, backpack.addItem(new ItemStack(Material.COBBLESTONE, 64, (short) 0)));
        assertEquals("[4:420:0, 4:80:1]", backpack.getItems().toString());
        // A full backpack hands back all 5.
        assertEquals(5, backpack.addItem(new ItemStack(Material.COBBLESTONE, 5, (short) 0)));
    }

    @Test
    void brokenHiddenDataFallsBackToDefaults() {
        run("Steve /backpack give 20");
        final ItemStack stack = steve().getInventory().getItem(0);
        final ItemMeta meta = stack.getItemMeta();
        final List<String> lore = meta.getLore();
        // The hidden data is the lore's last line; here its id is unreadable while maxItems still
        // reads 20.
        lore.set(lore.size() - 1, HiddenStringUtils.encodeString("id:[broken]maxItems:[20]"));
        meta.setLore(lore);
        stack.setItemMeta(meta);
        final Backpack backpack = new Backpack(20);
        // Loading fails, and the capacity falls to 500 rather than the 20 from the constructor or
        // the data.
        assertFalse(backpack.load(stack));
        assertEquals(500, backpack.getMaxItems());
    }

    @Test
    void sendMessageFallsBackToDefaultAndSkipsEmpty() throws Exception {
        // With info removed, sendMessage falls back to the default text; the empty unload message
        // sends nothing.
        plugin.getConfig().set("messages.info", null);
        plugin.getConfig().set("messages.unload", "");
        plugin.sendMessage(steve(), "info", new ObjectSet("{item_count}", 3), new ObjectSet("{contents}", "&a"));
        plugin.sendMessage(steve(), "unload");
        // The "&a" put in by the placeholder stays untranslated, and only one line arrives.
        assertEquals("[Steve] §6Backpack §7(§f3 items§7): &a\n", run());
        // Setting values in memory leaves the file's default info line in place.
        assertTrue(new String(Files.readAllBytes(new File(folder, "Backpacks/config.yml").toPath()), StandardCharsets.UTF_8)
                .contains("info: '&6Backpack &7(&f{item_count} items&7): {contents}'"));
    }
}
