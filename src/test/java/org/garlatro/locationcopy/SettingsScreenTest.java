/*
 * Tests of the settings screen opened with I. The copy mode button cycles the modes, the format
 * box is editable only in Custom mode, and both toggles relabel. Clicks use Game's fixed points.
 * Each test then checks the printed widgets, a later copy, or the saved config file.
 */
package org.garlatro.locationcopy;

import static org.garlatro.locationcopy.Game.COPY_MODE;
import static org.garlatro.locationcopy.Game.FORMAT_BOX;
import static org.garlatro.locationcopy.Game.LOCATION_LIST;
import static org.garlatro.locationcopy.Game.SAVE_TO_HISTORY;
import static org.garlatro.locationcopy.Game.SETTINGS_DONE;
import static org.garlatro.locationcopy.Game.SHOW_IN_CHAT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsScreenTest {
    private static final String JOIN = "join sp World minecraft:overworld 10.5 64 -3.25";
    /**
     * The Detailed pattern: x%.2f, y%.2f and z%.2f are replaced by the formatted coordinates, and
     * worldName by the dimension's name.
     */
    private static final String DEFAULT_FORMAT = "X: x%.2f, Y: y%.2f, Z: z%.2f, World: worldName";

    @Test
    void aFormatTypedInCustomModeIsUsedByTheNextCopy(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // One COPY_MODE click moves the default Detailed (1) to Custom (2). The box then holds the
        // Detailed pattern, and typing appends " at x%.1f". The next copy therefore prints x a
        // second time with one decimal, 10.5.
        String output = game.play(JOIN, "key I", COPY_MODE, FORMAT_BOX, "type  at x%.1f", SETTINGS_DONE, "key B", "clipboard");

        assertTrue(output.contains("button \"Copy mode: Custom\""), output);
        assertTrue(output.contains("[CLIPBOARD] X: 10.50, Y: 64.00, Z: -3.25, World: Overworld at 10.5\n"), output);
        Properties config = game.config();
        assertEquals("2", config.getProperty("settings.copyMode"));
        assertEquals(DEFAULT_FORMAT + " at x%.1f", config.getProperty("settings.locationFormat"));
    }

    @Test
    void aCustomFormatSurvivesCyclingThroughTheOtherModesAndARestart(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // A second click moves Custom on to Simple (0). The typed pattern is still kept and comes
        // back two clicks later, after a restart.
        game.play(JOIN, "key I", COPY_MODE, FORMAT_BOX, "type  at x%.1f", COPY_MODE, SETTINGS_DONE);
        assertEquals("0", game.config().getProperty("settings.copyMode"));

        String output = game.play(JOIN, "key I", COPY_MODE, COPY_MODE, SETTINGS_DONE, "key B", "clipboard");
        assertTrue(output.contains("box \"" + DEFAULT_FORMAT + " at x%.1f\" at 98,78 size 230x20\n"), output);
        assertTrue(output.contains("[CLIPBOARD] X: 10.50, Y: 64.00, Z: -3.25, World: Overworld at 10.5\n"), output);
    }

    @Test
    void togglesRelabelAndPersist(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // The toggles are flipped without pressing Done, and both still reach the config file.
        game.play(JOIN, "key I", SHOW_IN_CHAT, SAVE_TO_HISTORY);
        Properties config = game.config();
        assertEquals("false", config.getProperty("settings.showLocationInChat"));
        assertEquals("false", config.getProperty("settings.saveToHistory"));

        String output = Game.last(game.play(JOIN, "key I"));
        assertTrue(output.contains("button \"Location in chat: Hidden\""), output);
        assertTrue(output.contains("button \"Save to history: Off\""), output);
    }

    @Test
    void theFormatBoxIsReadOnlyOutsideCustomModeAndFollowsTheMode(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // Outside Custom the box can take focus, but it ignores typing and shows the mode's fixed
        // pattern.
        String output = game.play(JOIN, "key I", FORMAT_BOX, "type zz");
        assertTrue(Game.last(output).contains("box \"" + DEFAULT_FORMAT + "\" at 98,78 size 230x20 read-only focused"), output);

        // Two clicks from Detailed give Custom, then Simple, whose box shows x%.2f y%.2f z%.2f.
        // The mode is saved as 0 without pressing Done.
        output = Game.last(game.play(JOIN, "key I", COPY_MODE, COPY_MODE, FORMAT_BOX, "type zz"));
        assertTrue(output.contains("button \"Copy mode: Simple\" at 98,55 size 230x20 tooltip \"Copies the coordinates alone"), output);
        assertTrue(output.contains("box \"x%.2f y%.2f z%.2f\" at 98,78 size 230x20 read-only focused"), output);
        assertEquals("0", game.config().getProperty("settings.copyMode"));
    }

    @Test
    void anEmptyCustomFormatShowsAndSavesTheDefault(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // An empty saved pattern is shown as the default and written back when Done is pressed.
        game.write("config/LocationCopy.properties", "settings.copyMode=2\nsettings.locationFormat=\n");
        String output = game.play(JOIN, "key I", SETTINGS_DONE);
        assertTrue(output.contains("box \"" + DEFAULT_FORMAT + "\" at 98,78 size 230x20\n"), output);
        assertEquals(DEFAULT_FORMAT, game.config().getProperty("settings.locationFormat"));
    }

    @Test
    void theModListsScreenReturnsToTheParentItWasGiven(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // The modmenu command opens the mod's config screen with the current screen as its parent.
        // From settings, Done returns to SettingsGUI; from play with no screen open, Escape
        // returns to the game.
        String output = game.play(JOIN, "key I", "modmenu", SETTINGS_DONE);
        assertTrue(output.contains("> modmenu\n[screen ModMenuOptionsScreen]\nbutton \"Copy mode: Detailed\""), output);
        assertTrue(Game.last(output).contains("[screen SettingsGUI]"), output);
        assertTrue(Game.last(game.play(JOIN, "modmenu", "key ESCAPE")).contains("(in game)"));
    }

    @Test
    void everyLabelComesFromTheLanguageFile(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // Visits the settings, the list, the note editor, the clear prompt and, after leaving, the
        // world list. No raw gui. or message. key may be printed.
        String output = game.play(JOIN, "key B", "key I", LOCATION_LIST, Game.row(0, "note"), "key ESCAPE",
                Game.CLEAR_ALL, "key ESCAPE", "leave", "key I", LOCATION_LIST);
        assertTrue(output.contains("text \"Location Copy Settings\""), output);
        assertTrue(output.contains("text \"Edit Note\""), output);
        assertTrue(output.contains("text \"Clear all saved locations?\""), output);
        assertTrue(output.contains("text \"Worlds with Saved Locations\""), output);
        assertFalse(output.contains("gui."), output);
        assertFalse(output.contains("message."), output);
    }
}
