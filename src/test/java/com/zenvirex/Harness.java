package com.zenvirex;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInServer;

/**
 * The plug-in from target/classes, loaded and enabled by the stand-in server in a folder of the
 * test's, driven by console lines.
 */
final class Harness {

    private final Path data;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final StandInServer server;
    private int read;

    Harness(Path folder, String... standIns) throws Exception {
        data = folder.resolve("plugins/ZenviRex");
        server = new StandInServer(folder.toFile(), new PrintStream(out, true, UTF_8));
        server.start(new File("target/classes"), standIns);
    }

    /** A server with alex (op) online, holding the wand, and region mine from 0 60 0 to 4 63 4. */
    static Harness mine(Path folder, String... standIns) throws Exception {
        Harness h = new Harness(folder, standIns);
        h.create("0 60 0", "4 63 4");
        return h;
    }

    /** alex (op) joins, takes the wand, clicks from (left) and to (right) in world and creates mine. */
    String create(String from, String to) {
        return run("join alex op", "cmd alex sr wand", "click alex left world " + from, "click alex right world " + to,
                "cmd alex sr create mine");
    }

    /** Runs the lines (stop disables the plug-in) and gives what has shown since the last call, uncoloured. */
    String run(String... lines) {
        for (String line : lines) {
            if (!server.handle(line)) {
                server.stop();
            }
        }
        String all = out.toString(UTF_8).replaceAll("\u00a7.", "");
        String shown = all.substring(read);
        read = all.length();
        return shown;
    }

    String file(String name) throws IOException {
        return Files.readString(data.resolve(name));
    }

    /** Replaces text in a file of the data folder, then runs the lines. */
    String edit(String name, String from, String to, String... lines) throws IOException {
        Files.writeString(data.resolve(name), file(name).replace(from, to));
        return run(lines);
    }

    /** Lists STONE (drop named "Mine stone") and GOLD_ORE (drop off, chance 0) in mine; reloads. */
    String listBlocks(String... lines) throws IOException {
        edit("regen.yml", "blocks: {}", "blocks: {STONE: {chance: 1, drop: {name: '&7Mine stone'}},"
                + " GOLD_ORE: {chance: 0, drop: {enabled: false}}}", "cmd alex sr reload");
        return run(lines);
    }
}
