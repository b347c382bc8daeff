/*
 * Runs the game's main class in a child JVM with the test's folder as --gameDir, feeds it the
 * commands on standard input, and returns everything it printed. Tests seed the folder with write,
 * writeLevelName and writeServers, call play, then read the properties files back. Each play call
 * is one whole start and quit, so state carries between calls only through files in the folder.
 */
package org.garlatro.locationcopy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Collectors;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

/**
 * Starts the stand-in game in its own process, as a player does, with a game folder of its own:
 * the mod is loaded from its fabric.mod.json and driven by typed commands.
 */
final class Game {
    // Clicks at the default GUI size, 427x240.
    static final String COPY_MODE = "click 100 60";
    static final String FORMAT_BOX = "click 100 80";
    static final String SHOW_IN_CHAT = "click 100 120";
    static final String SAVE_TO_HISTORY = "click 100 144";
    static final String LOCATION_LIST = "click 100 190";
    static final String SETTINGS_DONE = "click 100 215";
    /**
     * Same point as SETTINGS_DONE: what it hits depends on the screen shown, either settings or a
     * world's location list.
     */
    static final String CLEAR_ALL = "click 100 215";
    static final String LIST_DONE = "click 250 215";
    static final String NOTE_DONE = "click 100 145";
    static final String NOTE_CANCEL = "click 300 145";
    static final String YES = "click 100 140";
    static final String NO = "click 250 140";

    final Path dir;

    Game(Path dir) {
        this.dir = dir;
    }

    /** One start of the game: runs the commands, then quits; returns what it printed. */
    String play(String... commands) throws Exception {
        // Keeps every class path entry except the test output, so the child loads the main and
        // library classes but not these tests.
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> !entry.contains("test-classes"))
                .collect(Collectors.joining(File.pathSeparator));
        // Fixes the child's default locale to English (US), the one the asserted texts are written
        // in, and merges its error stream into the output.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.language=en", "-Duser.country=US", "-cp", classPath,
                "net.minecraft.client.main.Main", "--gameDir", dir.toString()).redirectErrorStream(true).start();
        try (Writer input = new OutputStreamWriter(game.getOutputStream(), StandardCharsets.UTF_8)) {
            input.write(String.join("\n", commands) + "\nquit\n");
        }
        String output = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit fails the test, with the whole output as the message.
        assertEquals(0, game.waitFor(), output);
        return output;
    }

    /** What the last command printed: its chat lines and the screen after it. */
    static String last(String output) {
        // Commands are echoed on lines starting with "> ", so the text from the last such echo on
        // is the last command's output. With no echo, lastIndexOf gives -1 and the whole output is
        // returned.
        return output.substring(output.lastIndexOf("\n> ") + 1);
    }

    /**
     * Click point of a button in a location list row. Any part other than copy or note, such as
     * delete, is at x 358, and y is 50 plus 24 per row, so row(2, "delete") gives click 358 98.
     */
    static String row(int index, String part) {
        int x = switch (part) {
            case "copy" -> 60;
            case "note" -> 330;
            default -> 358;
        };
        return "click " + x + " " + (50 + 24 * index);
    }

    Properties config() throws IOException {
        return properties(dir.resolve("config/LocationCopy.properties"));
    }

    Properties history(String worldId) throws IOException {
        return properties(dir.resolve("config/LocationCopy/history/" + worldId + ".properties"));
    }

    /**
     * Reads as UTF-8 rather than the ISO-8859-1 that Properties uses for byte streams. A missing
     * file makes Files.newInputStream throw.
     */
    private static Properties properties(Path file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    void write(String file, String text) throws IOException {
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), text);
    }

    /**
     * Writes a GZIP NBT file under saves/save whose Data compound holds LevelName, named by file,
     * such as level.dat or level.dat_old.
     */
    void writeLevelName(String save, String file, String name) throws IOException {
        Files.createDirectories(dir.resolve("saves").resolve(save));
        CompoundBinaryTag data = CompoundBinaryTag.builder().putString("LevelName", name).build();
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Data", data).build(),
                dir.resolve("saves").resolve(save).resolve(file), BinaryTagIO.Compression.GZIP);
    }

    /**
     * Arguments alternate name and address, and each pair becomes one compound in the servers
     * list. This file is written without the GZIP used for level files.
     */
    void writeServers(String... namesAndAddresses) throws IOException {
        ListBinaryTag.Builder<CompoundBinaryTag> servers = ListBinaryTag.builder(BinaryTagTypes.COMPOUND);
        for (int i = 0; i < namesAndAddresses.length; i += 2) {
            servers.add(CompoundBinaryTag.builder().putString("name", namesAndAddresses[i]).putString("ip", namesAndAddresses[i + 1]).build());
        }
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("servers", servers.build()).build(), dir.resolve("servers.dat"));
    }
}
