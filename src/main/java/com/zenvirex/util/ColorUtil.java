package com.zenvirex.util;

public final class ColorUtil {

    /** Colour digits and letters, then the format letters k-o and r (reset), in either case. */
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private ColorUtil() {
    }

    /**
     * Turns each '&' that comes before a colour or format code into the section sign the client
     * reads, e.g. "&aHi" becomes "\u00a7aHi"; any other '&' is left as it is.
     */
    public static String colorize(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
