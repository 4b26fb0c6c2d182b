// Stand-in for the Essentials plug-in: installed on the stand-in server under the name "Essentials".
package com.earth2me.essentials;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
}
