// Stand-in for the Paper server API (see README.md): the kind of click.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
