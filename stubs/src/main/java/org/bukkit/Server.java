// Stand-in for the Paper server API (see README.md): the server's worlds, players, plug-ins,
// commands and scheduler, held in memory; everything it shows goes to one print stream.
package org.bukkit;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final PrintStream out;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);

    /** Two flat worlds exist: "world" and "world_nether". */
    public Server(PrintStream out) {
        this.out = out;
        for (String name : new String[]{"world", "world_nether"}) {
            worlds.put(name, new World(this, name));
        }
    }

    public void print(String line) {
        out.println(line);
    }

    /** World names match in any case, as on a real server. */
    public World getWorld(String name) {
        return worlds.get(name.toLowerCase(Locale.ROOT));
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** Registers a command under its name or an alias, in lower case. */
    public void addCommand(String label, PluginCommand command) {
        commands.put(label.toLowerCase(Locale.ROOT), command);
    }

    public PluginCommand getPluginCommand(String label) {
        return commands.get(label.toLowerCase(Locale.ROOT));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
