/*
 * Handles the backpack command: with no arguments or unrecognised ones it prints the usage lines,
 * reload re-reads the plugin config and then saves it, and give builds a new Backpack with the
 * parsed capacity and adds its item to the target player's inventory.
 */
package org.dalrazo.backpacks.cmds;

import java.text.NumberFormat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.dalrazo.backpacks.Main;
import org.dalrazo.backpacks.backpack.Backpack;

public class Commands implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        /*
            Commands:
                - backpack give [player] [capacity]
                - backpack give [capacity]
                - backpack reload
         */
        if(cmd.getName().equalsIgnoreCase("backpack")) {
            // Senders without backpack.use get no reply, and returning true keeps Bukkit from
            // printing the command's usage text.
            if(!sender.hasPermission("backpack.use")) return true;
            if(args.length == 0) {
                sender.sendMessage("§bCommands:");
                sender.sendMessage(" §7> §a/" + label + " give [player] [capacity]");
                sender.sendMessage(" §7> §a/" + label + " give [capacity]");
                sender.sendMessage(" §7> §a/" + label + " reload");
                return true;
            } else if(args.length == 1) {
                if(args[0].equalsIgnoreCase("reload")) {
                    // The timing covers both reloading the config and saving it back, so the
                    // reported milliseconds include the write.
                    long start = System.currentTimeMillis();
                    Main.getInstance().reloadConfig();
                    Main.getInstance().saveConfig();
                    long end = System.currentTimeMillis();
                    sender.sendMessage("§aReload complete. §6Took " + (end-start) + "ms.");
                    return true;
                }
                sender.sendMessage("§bCommands:");
                sender.sendMessage(" §7> §a/" + label + " give [player] [capacity]");
                sender.sendMessage(" §7> §a/" + label + " give [capacity]");
                sender.sendMessage(" §7> §a/" + label + " reload");
                return true;
            } else if(args.length >= 2) {
                if(args[0].equalsIgnoreCase("give")) {
                    // With more than three arguments, player stays null and maxItems stays -1, so
                    // the code falls through to the not-found message and the usage lines.
                    Player player = null;
                    int maxItems = -1;
                    if(args.length == 2) {
                        // The two-argument form gives the backpack to the sender, so console
                        // senders are ignored without a message.
                        if(sender instanceof Player) player = (Player) sender;
                        else return true;
                        try {
                            // Any text that Integer.parseInt rejects, such as "ten" or a number
                            // beyond int range, ends the command with an error.
                            maxItems = Integer.parseInt(args[1]);
                        } catch (NumberFormatException ignore) {
                            sender.sendMessage("§bERR: You didn't speify a correct capacity.");
                            return true;
                        }
                    } else if(args.length == 3) {
                        // Bukkit.getPlayer looks up an online player by name and returns null when
                        // none matches, which leads to the not-found branch.
                        player = Bukkit.getPlayer(args[1]);
                        try {
                            maxItems = Integer.parseInt(args[2]);
                        } catch (NumberFormatException ignore) {
                            sender.sendMessage("§bERR: You didn't speify a correct capacity.");
                            return true;
                        }
                    }
                    if(player != null) {
                        // NumberFormat uses the default locale, so a capacity of 1500 shows as
                        // 1,500 under a US locale. The message is sent before the item is added.
                        player.sendMessage("§bYou have been given a Backpack with §f§nx" + NumberFormat.getInstance().format(maxItems) + " Capacity§b by " + sender.getName() + ".");
                        Backpack backpack = new Backpack(maxItems);
                        player.getInventory().addItem(backpack.getBackpack());
                        // updateInventory pushes the changed inventory to the client.
                        player.updateInventory();
                        return true;
                    } else sender.sendMessage("§bERR: Player not found.");
                }
                // This is reached for a first argument other than give, or after a missing player,
                // so both cases end with the usage lines.
                sender.sendMessage("§bCommands:");
                sender.sendMessage(" §7> §a/" + label + " give [player] [capacity]");
                sender.sendMessage(" §7> §a/" + label + " give [capacity]");
                sender.sendMessage(" §7> §a/" + label + " reload");
                return true;
            }
        }
        // The method returns false only when this executor receives a command other than backpack.
        return false;
    }
}
