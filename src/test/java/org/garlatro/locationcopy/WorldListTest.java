/*
 * Tests of the world list, reached from settings with no world joined. The list is built from the
 * history files, each world named from level.dat, servers.dat or its raw id, and ordered newest
 * first. save and history seed those files directly. Opening the list also prunes and renames
 * files, and the tests read these back afterwards.
 */
package org.garlatro.locationcopy;

import static org.garlatro.locationcopy.Game.LIST_DONE;
import static org.garlatro.locationcopy.Game.LOCATION_LIST;
import static org.garlatro.locationcopy.Game.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldListTest {
    private static void history(Game game, String worldId, String text) throws Exception {
        game.write("config/LocationCopy/history/" + worldId + ".properties", text);
    }

    /**
     * Creates saves/folder so the world exists, then writes sp_folder. Its count equals the number
     * of texts given, and only entry.0 has a time, which places the world in the order.
     */
    private static void save(Game game, String folder, long time, String... formatted) throws Exception {
        Files.createDirectories(game.dir.resolve("saves").resolve(folder));
        StringBuilder text = new StringBuilder("count=" + formatted.length + "\nentry.0.time=" + time + "\n");
        for (int i = 0; i < formatted.length; i++) {
            text.append("entry.").append(i).append(".formatted=").append(formatted[i]).append('\n');
        }
        history(game, "sp_" + folder, text.toString());
    }

    @Test
    void listsEveryWorldWithSavedLocationsNewestFirst(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        game.writeLevelName("Alpha", "level.dat", "Alpha World");
        save(game, "Alpha", 1000, "a");
        save(game, "Beta", 3000, "b");
        game.writeServers("Friends", "play.example.net");
        history(game, "mp_play.example.net", "count=1\nentry.0.time=2000\nentry.0.formatted=c\n");
        history(game, "sp_Gone", "count=1\nentry.0.time=4000\n");
        history(game, "unknown_world", "count=0\n");
        history(game, "xx_other", "count=1\nentry.0.time=500\n");

        // Rows sit at y 46, 70, 94 and 118, ordered by entry.0.time: Beta 3000, the server 2000,
        // Alpha 1000, xx_other 500. sp_Gone, at 4000 but with no save folder, is not listed, and
        // its file is deleted, as is unknown_world's. The click at 100,74 opens the second row,
        // the server.
        String[] steps = game.play("key I", LOCATION_LIST, "click 100 74", LIST_DONE, LIST_DONE).split("\n> ");
        assertTrue(steps[1].contains("button \"Beta (Singleplayer)\" at 53,46 size 320x20\n"
                + "button \"Friends (Multiplayer)\" at 53,70 size 320x20\n"
                + "button \"Alpha World (Singleplayer)\" at 53,94 size 320x20\n"
                + "button \"xx_other\" at 53,118 size 320x20\n"
                + "button \"Done\""), steps[1]);
        assertTrue(steps[2].contains("text \"Friends (Multiplayer)\""), steps[2]);
        // The entry has no world key, so it shows as [Unknown].
        assertTrue(steps[2].contains("button \"[Unknown] c\""), steps[2]);
        assertTrue(steps[3].contains("[screen LocationWorldListGUI]"), steps[3]);
        assertTrue(steps[4].contains("[screen SettingsGUI]"), steps[4]);
        Path histories = dir.resolve("config/LocationCopy/history");
        assertFalse(Files.exists(histories.resolve("sp_Gone.properties")));
        assertFalse(Files.exists(histories.resolve("unknown_world.properties")));
        assertTrue(Files.exists(histories.resolve("xx_other.properties")));
        // Alpha's display name was taken from its level.dat and written into its history.
        assertEquals("Alpha World", game.history("sp_Alpha").getProperty("meta.displayName"));
    }

    @Test
    void namesAreRefreshedFromLevelDatElseLevelDatOld(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // The name in level.dat replaces the stored one. Where only level.dat_old exists, its name
        // is used.
        game.writeLevelName("Renamed", "level.dat", "New Name");
        history(game, "sp_Renamed", "meta.displayName=Old Name\ncount=0\n");
        game.writeLevelName("Restored", "level.dat_old", "Backup Name");
        save(game, "Restored", 1000, "b");

        String output = Game.last(game.play("key I", LOCATION_LIST));
        assertTrue(output.contains("button \"New Name (Singleplayer)\""), output);
        assertTrue(output.contains("button \"Backup Name (Singleplayer)\""), output);
        assertEquals("New Name", game.history("sp_Renamed").getProperty("meta.displayName"));
    }

    @Test
    void deletingARowOfAWorldThatIsNotLoadedChangesItsFile(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        save(game, "Alpha", 1000, "first", "second");
        // Joining Beta and leaving means no world is loaded when the second row, Alpha's, loses
        // its first entry in the file.
        game.play("join sp Beta minecraft:overworld 0 0 0", "leave", "key I", LOCATION_LIST, "click 100 74", row(0, "delete"));
        assertEquals("1", game.history("sp_Alpha").getProperty("count"));
        assertEquals("second", game.history("sp_Alpha").getProperty("entry.0.formatted"));
    }

    @Test
    void theWheelAndTheScrollbarMoveTheWorlds(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // World i gets time i, so World8 comes first and World1 last. This is the same eight-row
        // layout as the location list scroll test.
        for (int i = 1; i <= 8; i++) {
            save(game, "World" + i, i, "x");
        }
        String[] steps = game.play("key I", LOCATION_LIST, "scroll 200 100 -1", "drag 385 60 385 184").split("\n> ");
        assertFalse(steps[2].contains("World8"), steps[2]);
        assertTrue(steps[2].contains("button \"World2 (Singleplayer)\" at 53,166"), steps[2]);
        assertFalse(steps[3].contains("World7"), steps[3]);
        assertTrue(steps[3].contains("button \"World1 (Singleplayer)\" at 53,160"), steps[3]);
    }
}
