// Stand-in for the Paper server API (see README.md).
package org.bukkit.event;

public interface Listener {
}
