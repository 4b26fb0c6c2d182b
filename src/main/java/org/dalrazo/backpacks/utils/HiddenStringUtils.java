package org.dalrazo.backpacks.utils;

import java.nio.charset.StandardCharsets;

/**
 * Hides text in a lore line: each character of its hex form follows a '§', so the client shows
 * nothing, between start and end marks of format codes that hex never yields.
 */
public class HiddenStringUtils
{

    private static final String START = "§k§m§o";
    private static final String END   = "§o§m§k";

    public static String encodeString(final String text) {
        final StringBuilder hidden = new StringBuilder(START);
        for (final byte b : text.getBytes(StandardCharsets.UTF_8)) {
            for (final char c : String.format("%02x", b).toCharArray()) hidden.append('§').append(c);
        }
        return hidden.append(END).toString();
    }

    public static boolean hasHiddenString(final String line) {
        final int start;
        return line != null && (start = line.indexOf(START)) != -1 && line.indexOf(END, start + START.length()) != -1;
    }

    /**
     * Returns the hidden text, or null when the line holds none.
     */
    public static String extractHiddenString(final String line) {
        if (hasHiddenString(line) == false) return null;
        final int       start = line.indexOf(START) + START.length();
        final String    hex   = line.substring(start, line.indexOf(END, start)).replace("§", "");
        final byte[]    bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return new String(bytes, StandardCharsets.UTF_8);
    }

}
