/*
 * Edits the note of one history entry in a single text field. Done stores the field's text through
 * LocationHistoryManager.setNote under the world id and entry index passed in; Cancel and closing
 * do not save. Every exit goes through closeToParent, which rebuilds the parent list before
 * showing it, so the rows reflect any change.
 */
package org.garlatro.locationcopy.client.ui;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.garlatro.locationcopy.client.LocationEntry;
import org.garlatro.locationcopy.client.LocationHistoryManager;
import org.jspecify.annotations.NonNull;

public class LocationNoteGUI extends Screen {

    private final LocationListGUI parent;
    private final String worldId;
    private final int entryIndex;
    private final LocationEntry entry;
    /**
     * Created in init and read by the Done action.
     */
    private EditBox noteBox;

    public LocationNoteGUI(LocationListGUI parent, String worldId, int entryIndex, LocationEntry entry) {
        super(Component.translatable("gui.settings.locationNote.title"));
        this.parent = parent;
        this.worldId = worldId;
        this.entryIndex = entryIndex;
        this.entry = entry;
    }

    @Override
    protected void init() {
        super.init();
        int boxWidth = Math.min(this.width - 60, 300);
        int centerX = (this.width - boxWidth) / 2;
        int centerY = (this.height - 20) / 2;

        noteBox = new EditBox(this.font, centerX, centerY, boxWidth, 20, Component.nullToEmpty(""));
        // Notes are limited to 200 characters; a missing note starts as an empty field.
        noteBox.setMaxLength(200);
        noteBox.setValue(entry.note == null ? "" : entry.note);
        addRenderableWidget(noteBox);
        setInitialFocus(noteBox);

        // The two buttons share the box width with a 6-pixel gap: a 300-wide box gives two
        // 147-wide buttons ending exactly at its right edge.
        int btnW = (boxWidth - 6) / 2;
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> {
            LocationHistoryManager.setNote(worldId, entryIndex, noteBox.getValue());
            closeToParent();
        }).bounds(centerX, centerY + 30, btnW, 20).build());

        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> closeToParent())
                .bounds(centerX + btnW + 6, centerY + 30, btnW, 20).build());
    }

    private void closeToParent() {
        // The parent reloads its entries and resets to the top before it becomes the current
        // screen again.
        parent.rebuildList();
        Objects.requireNonNull(this.minecraft).gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.text(font, title, (this.width - font.width(title)) / 2, 15, 0xFFFFFFFF);
        String label = "[" + entry.worldName + "] " + entry.formatted;
        // The entry's world name and location are drawn in grey 15 pixels above the text box.
        graphics.text(font, Component.nullToEmpty(label), (this.width - font.width(label)) / 2, (this.height - 20) / 2 - 15, 0xFFAAAAAA);
    }

    @Override
    public void onClose() {
        // Closing without Done leaves the stored note unchanged.
        closeToParent();
    }
}
