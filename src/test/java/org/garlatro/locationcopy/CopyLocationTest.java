/*
 * Each test starts the game through Game, joins a world by a typed command, presses B to copy the
 * location, and then checks the chat and clipboard lines and the world's history file. Config is
 * seeded by writing its file before play. History files are read back by world id.
 */
package org.garlatro.locationcopy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyLocationTest {
    /**
     * Fields of a join: sp or mp, the world name or server address, the dimension id, then x, y
     * and z.
     */
    private static final String JOIN = "join sp World minecraft:overworld 10.5 64 -3.25";

    @Test
    void keyBCopiesTheLocationToClipboardChatAndHistory(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        String output = game.play(JOIN, "key B", "clipboard");

        // Detailed mode, the default: two decimals per coordinate, so 10.5 shows as 10.50, and
        // minecraft:overworld becomes the name Overworld.
        String detailed = "X: 10.50, Y: 64.00, Z: -3.25, World: Overworld";
        assertTrue(output.contains("[CHAT] Location copied to the clipboard\n[CHAT] " + detailed), output);
        assertTrue(output.contains("[CLIPBOARD] " + detailed), output);
        // A singleplayer world named World gets the id sp_World; its first copy is entry.0 and
        // sets count to 1.
        Properties history = game.history("sp_World");
        assertEquals("World", history.getProperty("meta.displayName"));
        assertEquals("1", history.getProperty("count"));
        assertEquals("Overworld", history.getProperty("entry.0.world"));
        assertEquals("-3.25", history.getProperty("entry.0.z"));
        assertEquals(detailed, history.getProperty("entry.0.formatted"));
    }

    @Test
    void simpleAndCustomFormatsKeepAModdedDimensionsId(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        game.write("config/LocationCopy.properties", "settings.copyMode=0\n");
        assertTrue(game.play(JOIN, "key B", "clipboard").contains("[CLIPBOARD] 10.50 64.00 -3.25\n"));

        // In copyMode 2 each placeholder carries its own precision: x%.1f gives 10.5 and y%.3f
        // gives 64.000. worldName becomes the modded id mymod:mining unchanged, and the history
        // stores that same id.
        game.write("config/LocationCopy.properties", "settings.copyMode=2\nsettings.locationFormat=x%.1f y%.3f z%.2f in worldName\n");
        String output = game.play("join sp World mymod:mining 10.5 64 -3.25", "key B", "clipboard");
        assertTrue(output.contains("[CLIPBOARD] 10.5 64.000 -3.25 in mymod:mining\n"), output);
        assertEquals("mymod:mining", game.history("sp_World").getProperty("entry.0.world"));
    }

    @Test
    void withShowLocationInChatOffOnlyTheSuccessLineIsSent(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        game.write("config/LocationCopy.properties", "settings.showLocationInChat=false\n");
        String output = Game.last(game.play(JOIN, "key B"));
        // Splitting on [CHAT] yields one more piece than there are chat lines, so subtracting one
        // counts them; exactly one line must come from the key press.
        assertEquals(1, output.split("\\[CHAT]").length - 1, output);
        assertTrue(output.contains("[CHAT] Location copied to the clipboard"), output);
    }

    @Test
    void withSaveToHistoryOffTheWorldIsRegisteredButNoEntryWritten(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        game.write("config/LocationCopy.properties", "settings.saveToHistory=false\n");
        game.play(JOIN, "key B");
        assertEquals("0", game.history("sp_World").getProperty("count"));
    }

    @Test
    void offAWorldKeyBDoesNothing(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // B is pressed before any join and again after leaving, and neither may copy. The join
        // alone still leaves sp_World with count 0, and no unknown_world file appears.
        String output = game.play("key B", "join sp World minecraft:overworld 1 2 3", "leave", "key B");
        assertFalse(output.contains("[CHAT]"), output);
        assertEquals("0", game.history("sp_World").getProperty("count"));
        assertFalse(Files.exists(dir.resolve("config/LocationCopy/history/unknown_world.properties")));
    }

    @Test
    void the201stEntryDropsTheOldest(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // Seeds a full history of 200 entries, entry i formatted as old i.
        StringBuilder history = new StringBuilder("meta.displayName=World\ncount=200\n");
        for (int i = 0; i < 200; i++) {
            history.append("entry.").append(i).append(".formatted=old ").append(i).append('\n');
        }
        game.write("config/LocationCopy/history/sp_World.properties", history.toString());
        // The new copy becomes entry.0 and every old entry moves down one. So old 198 ends at
        // entry.199, old 199 is dropped, and count stays at 200.
        game.play(JOIN, "key B");

        Properties saved = game.history("sp_World");
        assertEquals("200", saved.getProperty("count"));
        assertEquals("X: 10.50, Y: 64.00, Z: -3.25, World: Overworld", saved.getProperty("entry.0.formatted"));
        assertEquals("old 0", saved.getProperty("entry.1.formatted"));
        assertEquals("old 198", saved.getProperty("entry.199.formatted"));
    }

    @Test
    void aServerWorldIsNamedByItsAddressAndCarriesTheServersName(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // servers.dat gives the address the name Friends, which becomes the display name. The id
        // is mp_ plus the address with the colon turned into an underscore, and
        // minecraft:the_nether shows as The Nether.
        game.writeServers("Friends", "play.example.net:25565");
        game.play("join mp play.example.net:25565 minecraft:the_nether 1 2 3", "key B");

        Properties history = game.history("mp_play.example.net_25565");
        assertEquals("Friends", history.getProperty("meta.displayName"));
        assertEquals("X: 1.00, Y: 2.00, Z: 3.00, World: The Nether", history.getProperty("entry.0.formatted"));
    }
}
