// Stand-in for the Paper API: the legacy colour codes, written with the section sign.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_GREEN('2'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), BLUE('9'),
    GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

    private static final Pattern CODE = Pattern.compile("(?i)§[0-9A-FK-ORX]");
    private final char code;

    ChatColor(char code) { this.code = code; }

    public static String stripColor(String input) {
        return input == null ? null : CODE.matcher(input).replaceAll("");
    }

    @Override
    public String toString() { return "§" + code; }
}
