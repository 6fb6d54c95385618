// Stand-in for the Paper API: a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
