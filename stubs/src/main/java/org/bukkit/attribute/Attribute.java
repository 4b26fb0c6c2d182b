// Stand-in for Bukkit's attributes: the one the plug-in keeps its data under.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_LUCK
}
