// Stand-in for the Paper server API (see README.md): handlers run in this order.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, NORMAL, MONITOR
}
