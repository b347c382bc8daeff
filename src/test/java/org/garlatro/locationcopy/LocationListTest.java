/*
 * Tests of one world's location list. copiesThenList makes several copies in Simple mode, opens
 * the list through the settings screen, and appends the clicks and typing to run there. Rows are
 * hit with Game.row, newest copy first. Each test checks both the printed screen and the sp_World
 * history file.
 */
package org.garlatro.locationcopy;

import static org.garlatro.locationcopy.Game.CLEAR_ALL;
import static org.garlatro.locationcopy.Game.LIST_DONE;
import static org.garlatro.locationcopy.Game.LOCATION_LIST;
import static org.garlatro.locationcopy.Game.NO;
import static org.garlatro.locationcopy.Game.NOTE_CANCEL;
import static org.garlatro.locationcopy.Game.NOTE_DONE;
import static org.garlatro.locationcopy.Game.YES;
import static org.garlatro.locationcopy.Game.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocationListTest {
    /** Copies, in simple mode, the locations (1,0,0) to (count,0,0), then opens the world's list. */
    private static String[] copiesThenList(Game game, int count, String... then) throws Exception {
        // Simple mode makes each entry's text the bare numbers, such as 2.00 0.00 0.00, which is
        // what the assertions match.
        game.write("config/LocationCopy.properties", "settings.copyMode=0\n");
        List<String> commands = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Every copy rejoins the same world at new coordinates, so all entries land in
            // sp_World.
            commands.add("join sp World minecraft:overworld " + i + " 0 0");
            commands.add("key B");
        }
        commands.add("key I");
        commands.add(LOCATION_LIST);
        commands.addAll(List.of(then));
        return commands.toArray(new String[0]);
    }

    @Test
    void copyANoteAndDeleteRowsOfTheWorldsList(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // Rows run newest first. Row 1 is 2.00, row 0 (3.00) gets the note home, and row 2, the
        // oldest (1.00), is deleted. That leaves count 2, with 3.00 at entry.0 and 2.00 at
        // entry.1.
        String output = game.play(copiesThenList(game, 3, row(1, "copy"), "clipboard",
                row(0, "note"), "type home", NOTE_DONE, row(2, "delete"), LIST_DONE));

        assertTrue(output.contains("text \"World (Singleplayer)\""), output);
        assertTrue(output.contains("> " + row(1, "copy") + "\n[CHAT] Location copied to the clipboard\n"), output);
        assertTrue(output.contains("text \"Copied!\""), output);
        assertTrue(output.contains("[CLIPBOARD] 2.00 0.00 0.00\n"), output);
        assertTrue(output.contains("button \"[Overworld] 3.00 0.00 0.00  (home)\""), output);
        assertTrue(Game.last(output).contains("[screen SettingsGUI]"), output);
        Properties history = game.history("sp_World");
        assertEquals("2", history.getProperty("count"));
        assertEquals("home", history.getProperty("entry.0.note"));
        assertEquals("2.00 0.00 0.00", history.getProperty("entry.1.formatted"));
    }

    @Test
    void clearAllAsksFirst(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        String output = game.play(copiesThenList(game, 2, CLEAR_ALL, NO));
        assertTrue(Game.last(output).contains("button \"[Overworld] 2.00 0.00 0.00\""), output);
        assertEquals("2", game.history("sp_World").getProperty("count"));

        // This second start joins without copying, so the list still holds both entries until YES
        // clears them. The empty list then stays open.
        output = game.play("join sp World minecraft:overworld 0 0 0", "key I", LOCATION_LIST, CLEAR_ALL, YES);
        assertTrue(Game.last(output).contains("[screen LocationListGUI]"), output);
        assertTrue(Game.last(output).contains("text \"No saved locations yet\""), output);
        assertEquals("0", game.history("sp_World").getProperty("count"));
    }

    @Test
    void cancelAndEscapeKeepTheNote(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // Typing appends to the box, so the second edit reads home away. Cancel and Escape both
        // leave the saved note as home.
        String output = game.play(copiesThenList(game, 1, row(0, "note"), "type home", NOTE_DONE,
                row(0, "note"), "type  away", NOTE_CANCEL, row(0, "note"), "type  away", "key ESCAPE"));
        assertTrue(output.contains("box \"home away\""), output);
        assertTrue(Game.last(output).contains("button \"[Overworld] 1.00 0.00 0.00  (home)\""), output);
        assertEquals("home", game.history("sp_World").getProperty("entry.0.note"));
    }

    @Test
    void scrollingHidesRowsAboveTheListAndTheyTakeNoClicks(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // The last two pieces are the outputs of the click at 60,30 and of the drag. The wheel
        // hides the newest row, 8.00, and the click above the first visible row must not copy.
        // Dragging the scrollbar down then hides 7.00 and brings the oldest row, 1.00, into view.
        String[] steps = game.play(copiesThenList(game, 8, "scroll 200 100 -1", "click 60 30", "drag 385 60 385 184")).split("\n> ");
        String scrolled = steps[steps.length - 2];
        assertFalse(scrolled.contains("[CHAT]"), scrolled);
        assertFalse(scrolled.contains("8.00 0.00 0.00"), scrolled);
        assertTrue(scrolled.contains("button \"[Overworld] 2.00 0.00 0.00\" at 53,166"), scrolled);

        String dragged = steps[steps.length - 1];
        assertFalse(dragged.contains("7.00 0.00 0.00"), dragged);
        assertTrue(dragged.contains("button \"[Overworld] 1.00 0.00 0.00\" at 53,160"), dragged);
    }
}
