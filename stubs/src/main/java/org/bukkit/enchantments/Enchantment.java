// Stand-in for the Paper API: an enchantment, only used here to make an item glow.
package org.bukkit.enchantments;

public final class Enchantment {

    public static final Enchantment DURABILITY = new Enchantment("unbreaking");

    private final String key;

    private Enchantment(String key) { this.key = key; }

    @Override
    public String toString() { return key; }
}
