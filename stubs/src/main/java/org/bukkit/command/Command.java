// Stand-in for the Paper server API (see README.md): a command, handed to its executor.
package org.bukkit.command;

public abstract class Command {
}
