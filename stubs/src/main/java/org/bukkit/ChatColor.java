// Stand-in for Bukkit's chat colours: only the '&' code translation.
package org.bukkit;

public final class ChatColor {
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    /** Turns altChar before a colour or format code into '§'. */
    public static String translateAlternateColorCodes(final char altChar, final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) >= 0) chars[i] = '§';
        }
        return new String(chars);
    }
}
