/*
 * Lists every world that has saved locations, one button per world, and opens that world's
 * LocationListGUI on click. Each init first asks LocationHistoryManager to drop orphaned worlds
 * and refresh display names, then reads the world ids and builds the buttons. Scrolling works as
 * in the location list: scrollOffset, the scrollbar geometry and the drag flag are shared by the
 * mouse handlers, and updateScroll repositions and shows or hides the buttons after each change.
 */
package org.garlatro.locationcopy.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.garlatro.locationcopy.client.LocationHistoryManager;
import org.jspecify.annotations.NonNull;

public class LocationWorldListGUI extends Screen {

    private final Screen parent;
    /**
     * Replaced on every init by the manager's current list; button i belongs to id i.
     */
    private List<String> worldIds = new ArrayList<>();

    /**
     * Parallel to worldIds and cleared before each rebuild, so updateScroll can index both with
     * the same i.
     */
    private final List<Button> worldButtons = new ArrayList<>();

    private int scrollOffset = 0;
    private int listTop;
    private int listBottom;

    private int scrollBarX;
    private int scrollBarTrackWidth;
    private int contentHeight;
    private int viewHeight;
    private int maxScrollOffset;

    private boolean draggingScrollbar = false;

    private static final int ROW_HEIGHT = 20;
    private static final int ROW_GAP = 4;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_MARGIN = 10;
    private static final int SCROLLBAR_MIN_THUMB_HEIGHT = 20;

    public LocationWorldListGUI(Screen parent) {
        super(Component.translatable("gui.settings.locationWorldList.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // Synchronize in-memory caches with on-disk directories for display names and orphans
        LocationHistoryManager.cleanupOrphanedWorlds();
        LocationHistoryManager.refreshDisplayNamesFromDisk();
        // Read only after the cleanup and refresh, so the buttons are built from the updated data.
        worldIds = LocationHistoryManager.listWorldIds();
        worldButtons.clear();

        this.listTop = 46;
        this.listBottom = this.height - 56;
        int rowWidth = Math.min(this.width - 40, 320);
        int startX = (this.width - rowWidth) / 2;

        this.scrollBarX = startX + rowWidth + SCROLLBAR_MARGIN;
        this.scrollBarTrackWidth = SCROLLBAR_WIDTH;

        for (int i = 0; i < worldIds.size(); i++) {
            String id = worldIds.get(i);
            String name = LocationHistoryManager.getDisplayName(id);
            // Labels use the display name cut to 55 characters; the lambda captures this row's id.
            Button b = Button.builder(Component.nullToEmpty(truncate(name, 55)), btn -> {
                // Passes this screen as parent, so closing the location list returns here.
                Minecraft.getInstance().gui.setScreen(new LocationListGUI(this, id));
            }).bounds(startX, listTop, rowWidth, ROW_HEIGHT).build();
            worldButtons.add(b);
            addRenderableWidget(b);
        }

        // Must follow the loop, since it indexes worldButtons by position.
        updateScroll();

        int doneButtonWidth = 150;
        // A single Done button, centred.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds((this.width - doneButtonWidth) / 2, this.height - 30, doneButtonWidth, 20).build());
    }

    void rebuildList() {
        // Clears the old buttons, returns to the top and runs init again, which also repeats the
        // cleanup and refresh.
        clearWidgets();
        scrollOffset = 0;
        init();
    }

    private void updateScroll() {
        // Example: 15 worlds give contentHeight 360; with viewHeight 200 the list can scroll up to
        // 160 pixels.
        contentHeight = worldIds.size() * (ROW_HEIGHT + ROW_GAP);
        viewHeight = Math.max(0, listBottom - listTop);
        maxScrollOffset = Math.max(0, contentHeight - viewHeight);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset));
        for (int i = 0; i < worldIds.size(); i++) {
            int y = listTop + i * (ROW_HEIGHT + ROW_GAP) - scrollOffset;
            // A button partly inside the list area still shows; hidden ones are also deactivated
            // so they ignore clicks.
            boolean visible = y + ROW_HEIGHT >= listTop && y <= listBottom;
            Button b = worldButtons.get(i);
            b.setY(y);
            b.visible = visible;
            b.active = visible;
        }
    }

    private int getScrollThumbHeight() {
        if (contentHeight <= 0 || viewHeight <= 0)
            return viewHeight;
        // Thumb size is the visible share of the content: 200 * 200 / 360 = 111, kept between 20
        // and viewHeight.
        int thumb = (int) ((long) viewHeight * viewHeight / contentHeight);
        return Math.max(SCROLLBAR_MIN_THUMB_HEIGHT, Math.min(thumb, viewHeight));
    }

    private int getScrollThumbY() {
        int thumbHeight = getScrollThumbHeight();
        int maxThumbTravel = viewHeight - thumbHeight;
        if (maxScrollOffset <= 0 || maxThumbTravel <= 0)
            return listTop;
        // With thumb 111, travel is 89, so offset 80 puts the thumb at 46 + 80 * 89 / 160 = 90.
        return listTop + (int) ((long) scrollOffset * maxThumbTravel / maxScrollOffset);
    }

    private void setScrollFromThumbY(double mouseY) {
        int thumbHeight = getScrollThumbHeight();
        int maxThumbTravel = viewHeight - thumbHeight;
        if (maxScrollOffset <= 0 || maxThumbTravel <= 0) {
            scrollOffset = 0;
            updateScroll();
            return;
        }
        // Centres the thumb on the cursor; updateScroll then clamps the resulting offset.
        double centerY = mouseY - listTop - (thumbHeight / 2.0);
        double ratio = centerY / maxThumbTravel;
        scrollOffset = (int) Math.round(ratio * maxScrollOffset);
        updateScroll();
    }

    private boolean isScrollbarVisible() {
        // Shown only when the buttons are taller than the list area.
        return !worldIds.isEmpty() && contentHeight > viewHeight;
    }

    private boolean isMouseOverThumb(double mouseX, double mouseY) {
        if (!isScrollbarVisible())
            return false;
        int thumbY = getScrollThumbY();
        int thumbHeight = getScrollThumbHeight();
        return mouseX >= scrollBarX && mouseX <= scrollBarX + scrollBarTrackWidth && mouseY >= thumbY && mouseY <= thumbY + thumbHeight;
    }

    private boolean isMouseOverTrack(double mouseX, double mouseY) {
        if (!isScrollbarVisible())
            return false;
        return mouseX >= scrollBarX && mouseX <= scrollBarX + scrollBarTrackWidth && mouseY >= listTop && mouseY <= listBottom;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // The thumb is checked before the track so grabbing it does not make it jump; a track
        // click moves the thumb and starts dragging.
        if (button == 0 && isScrollbarVisible()) {
            if (isMouseOverThumb(mouseX, mouseY)) {
                draggingScrollbar = true;
                return true;
            }
            if (isMouseOverTrack(mouseX, mouseY)) {
                setScrollFromThumbY(mouseY);
                draggingScrollbar = true;
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingScrollbar && event.button() == 0) {
            setScrollFromThumbY(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!worldIds.isEmpty()) {
            // One wheel notch moves 24 pixels, one row pitch; a positive scrollY moves toward the
            // top.
            scrollOffset -= (int) (scrollY * (ROW_HEIGHT + ROW_GAP));
            updateScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private static String truncate(String s, int maxLen) {
        if (s == null)
            return "";
        if (s.length() <= maxLen)
            return s;
        // Longer names keep their first 52 characters plus "...".
        return s.substring(0, Math.max(0, maxLen - 3)) + "...";
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        graphics.text(font, title, (this.width - font.width(title)) / 2, 12, 0xFFFFFFFF);

        if (worldIds.isEmpty()) {
            Component empty = Component.translatable("gui.settings.locationWorldList.empty");
            graphics.text(font, empty, (this.width - font.width(empty)) / 2, this.height / 2, 0xFFAAAAAA);
        }

        if (isScrollbarVisible()) {
            graphics.fill(scrollBarX, listTop, scrollBarX + scrollBarTrackWidth, listBottom, 0x40000000);
            int thumbY = getScrollThumbY();
            int thumbHeight = getScrollThumbHeight();
            // The thumb stays highlighted while it is dragged.
            boolean hovered = isMouseOverThumb(mouseX, mouseY) || draggingScrollbar;
            int thumbColor = hovered ? 0xFFCCCCCC : 0xFF8A8A8A;
            graphics.fill(scrollBarX, thumbY, scrollBarX + scrollBarTrackWidth, thumbY + thumbHeight, thumbColor);
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the world list.
        Objects.requireNonNull(this.minecraft).gui.setScreen(parent);
    }
}
