// Stand-in for the Paper server API (see README.md): a plug-in the server knows by name.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
