// Stand-in for the Paper server that loads the plug-in (see README.md): it loads one plug-in jar
// as Paper does, enables it, turns console lines into what players and the console do and into
// passing ticks, and disables the plug-in on stop. It is not a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads one plug-in from its jar, enables it, then drives it from console lines: main passes each
 * line of standard input to handle until a stop line or the end of input, and then stop disables
 * the plug-in. Each line becomes a command, a tab completion, an event or a run of scheduler ticks
 * on the shared Server.
 */
public class StandInServer {

    private final File folder;
    private final Server server;
    private final CommandSender console;
    private JavaPlugin plugin;

    /** A server whose folder holds plugins/, showing everything on out. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.server = new Server(out);
        this.console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                server.print("[console] " + message);
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar server-stand-in-1.0.0.jar <plug-in jar> [PlaceholderAPI] [WorldGuard]");
            System.exit(2);
        }
        StandInServer stand = new StandInServer(new File("."), System.out);
        stand.start(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && stand.handle(line)) {
            // Each line is one action; stop or the end of input ends the loop.
        }
        stand.stop();
    }

    /**
     * Installs the named stand-in plug-ins, then loads the plug-in from its jar (or classes folder)
     * as Paper does: plugin.yml, its main class through a class loader over the jar, its data
     * folder plugins/<name>/, its commands with their aliases; then enables it.
     */
    public void start(File pluginFile, String... standIns) throws IOException, ReflectiveOperationException {
        PluginManager plugins = server.getPluginManager();
        for (String name : standIns) {
            switch (name) {
                case "PlaceholderAPI" -> plugins.addPlugin(new PlaceholderAPIStandIn());
                case "WorldGuard" -> {
                    WorldGuardStandIn worldGuard = new WorldGuardStandIn();
                    plugins.addPlugin(worldGuard);
                    plugins.registerEvents(worldGuard, worldGuard);
                }
                default -> throw new IllegalArgumentException("No stand-in plug-in named " + name);
            }
        }
        URLClassLoader loader = new URLClassLoader(new URL[]{pluginFile.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IOException(pluginFile + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = descriptionUrl.openStream()) {
            description = new PluginDescriptionFile(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()), loader);
        description.getCommands().forEach((name, aliases) -> {
            PluginCommand command = new PluginCommand();
            server.addCommand(name, command);
            aliases.forEach(alias -> server.addCommand(alias, command));
        });
        plugins.addPlugin(plugin);
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Runs one console line; false at stop. A line that cannot be run is shown with the reason. */
    public boolean handle(String line) {
        String[] a = line.split(" ", -1);
        try {
            switch (a[0]) {
                case "" -> {
                }
                case "stop" -> {
                    return false;
                }
                case "join" -> server.addPlayer(new Player(server, a[1], a.length > 2 && a[2].equals("op"),
                        new Location(world("world"), 0.5, 64, 0.5)));
                case "perm" -> player(a[1]).addAttachment(plugin).setPermission(a[2], true);
                case "give" -> player(a[1]).getInventory().addItem(new ItemStack(material(a[2])));
                case "inv" -> player(a[1]).getInventory().getContents()
                        .forEach(item -> server.print("[" + a[1] + " inventory] " + item));
                case "cmd", "tab" -> {
                    CommandSender sender = a[1].equals("console") ? console : player(a[1]);
                    PluginCommand command = server.getPluginCommand(a[2]);
                    String[] args = Arrays.copyOfRange(a, 3, a.length);
                    if (command == null) {
                        server.print("Unknown command: " + a[2]);
                    } else if (a[0].equals("cmd")) {
                        command.execute(sender, a[2], args);
                    } else {
                        server.print("completions: " + String.join(", ", command.tabComplete(sender, a[2], args)));
                    }
                }
                case "move" -> player(a[1]).teleport(new Location(world(a[2]),
                        Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5])));
                case "click" -> {
                    Player player = player(a[1]);
                    Action action = switch (a[2]) {
                        case "left" -> Action.LEFT_CLICK_BLOCK;
                        case "right" -> Action.RIGHT_CLICK_BLOCK;
                        default -> throw new IllegalArgumentException("a click is left or right");
                    };
                    PlayerInteractEvent event = new PlayerInteractEvent(player, action,
                            player.getInventory().getItemInMainHand(), block(a, 3));
                    server.getPluginManager().callEvent(event);
                    server.print("click " + (event.isCancelled() ? "cancelled" : "done"));
                }
                case "break" -> {
                    Block block = block(a, 2);
                    Material broken = block.getType();
                    BlockBreakEvent event = new BlockBreakEvent(block, player(a[1]));
                    server.getPluginManager().callEvent(event);
                    if (!event.isCancelled()) {
                        block.setType(Material.AIR, true);
                        if (event.isDropItems()) {
                            // The broken block always drops one item of its own material, whatever
                            // the tool; in Minecraft the drops depend on the block and the tool.
                            block.getWorld().dropItem(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(broken));
                        }
                    }
                    server.print("break " + (event.isCancelled() ? "cancelled" : "done"));
                }
                case "place" -> {
                    Block block = block(a, 2);
                    BlockPlaceEvent event = new BlockPlaceEvent(block, player(a[1]));
                    server.getPluginManager().callEvent(event);
                    if (!event.isCancelled()) {
                        // The material comes from the line, not from the player's hand, and no
                        // item is used up, unlike placing a block in the game.
                        block.setType(material(a[6]), true);
                    }
                    server.print("place " + (event.isCancelled() ? "cancelled" : "done"));
                }
                case "block" -> {
                    Block block = block(a, 1);
                    if (a.length > 5) {
                        block.setType(material(a[5]), true);
                    } else {
                        server.print("block " + block.getType());
                    }
                }
                case "tick" -> {
                    long ticks = a.length > 1 ? Long.parseLong(a[1]) : 1;
                    for (long i = 0; i < ticks; i++) {
                        server.getScheduler().tick();
                    }
                }
                case "papi" -> {
                    if (!(server.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIStandIn papi)) {
                        throw new IllegalStateException("PlaceholderAPI is not installed");
                    }
                    server.print(papi.setPlaceholders(player(a[1]), String.join(" ", List.of(a).subList(2, a.length))));
                }
                default -> server.print("Unknown line: " + line);
            }
        } catch (RuntimeException e) {
            server.print("Cannot run '" + line + "': " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " is online");
        }
        return player;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) {
            throw new IllegalArgumentException("no material " + name);
        }
        return material;
    }

    /** The block named by a world and x y z from index i of the line. */
    private Block block(String[] a, int i) {
        return world(a[i]).getBlockAt(Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]), Integer.parseInt(a[i + 3]));
    }
}
