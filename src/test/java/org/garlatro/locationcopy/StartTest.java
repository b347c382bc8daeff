package org.garlatro.locationcopy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void firstStartWritesTheDefaultsAndBindsBAndI(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // No config exists yet, so the file gets Detailed mode (1), both toggles on, and the
        // Detailed pattern.
        String output = game.play("join sp World minecraft:overworld 1 2 3", "key B", "key I");

        Properties config = game.config();
        assertEquals("1", config.getProperty("settings.copyMode"));
        assertEquals("true", config.getProperty("settings.showLocationInChat"));
        assertEquals("true", config.getProperty("settings.saveToHistory"));
        assertEquals("X: x%.2f, Y: y%.2f, Z: z%.2f, World: worldName", config.getProperty("settings.locationFormat"));
        assertTrue(output.contains("[CHAT] Location copied to the clipboard"), output);
        assertTrue(Game.last(output).contains("[screen SettingsGUI]"), output);
    }

    @Test
    void laterStartReadsTheSavedValuesAndResetsAnUnknownOrNonNumericCopyMode(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // Keys left out fall back to their defaults, while the keys given are used.
        game.write("config/LocationCopy.properties", "settings.copyMode=0\nsettings.showLocationInChat=false\n");
        String output = game.play("join sp World minecraft:overworld 1 2 3", "key B", "clipboard");
        assertTrue(output.contains("[CLIPBOARD] 1.00 2.00 3.00"), output);
        assertFalse(output.contains("[CHAT] 1.00"), output);

        // An unknown number, 7, and text, two, both fall back to Detailed. A
        // showLocationInChat=false next to the bad mode is still honoured.
        game.write("config/LocationCopy.properties", "settings.copyMode=7\n");
        output = game.play("join sp World minecraft:overworld 1 2 3", "key B", "clipboard");
        assertTrue(output.contains("[CLIPBOARD] X: 1.00, Y: 2.00, Z: 3.00, World: Overworld"), output);

        game.write("config/LocationCopy.properties", "settings.copyMode=two\nsettings.showLocationInChat=false\n");
        output = game.play("join sp World minecraft:overworld 1 2 3", "key B", "clipboard");
        assertTrue(output.contains("[CLIPBOARD] X: 1.00, Y: 2.00, Z: 3.00, World: Overworld"), output);
        assertFalse(output.contains("[CHAT] X: 1.00"), output);
    }
}
