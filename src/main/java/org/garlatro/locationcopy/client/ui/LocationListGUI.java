/*
 * Shows the saved locations of one world as a scrolling list, one row per entry, with controls to
 * copy, annotate, delete or clear them. Each init reloads the entries from LocationHistoryManager
 * and rebuilds three parallel button lists; updateScroll then places them vertically from
 * scrollOffset. Mouse handlers and the custom scrollbar only change scrollOffset and call
 * updateScroll again. Delete, Clear All and the note screen change the stored history, then call
 * rebuildList so the rows match it again. A copy starts a short on-screen toast that the render
 * pass fades out.
 */
package org.garlatro.locationcopy.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.garlatro.locationcopy.client.LocationEntry;
import org.garlatro.locationcopy.client.LocationHistoryManager;
import org.jspecify.annotations.NonNull;
import org.lwjgl.glfw.GLFW;

public class LocationListGUI extends Screen {

	private final Screen parent;
	private final String worldId;
	private final String worldDisplayName;
	/**
	 * Reloaded on every init; a row's position in this list is the index its note and delete
	 * buttons send back to LocationHistoryManager.
	 */
	private List<LocationEntry> entries = new ArrayList<>();

	// Parallel lists of rebuilt widgets (rebuilt in init)
	private final List<Button> copyButtons = new ArrayList<>();
	private final List<Button> deleteButtons = new ArrayList<>();
    private final List<Button> noteButtons = new ArrayList<>();

	/**
	 * Pixels the list is shifted upward; updateScroll keeps it within 0..maxScrollOffset.
	 */
	private int scrollOffset = 0;
	private int listTop;
	private int listBottom;
    /**
     * Wall-clock millis of the last copy, or -1 when no toast is showing; the render pass resets
     * it to -1 once the hold and fade are over.
     */
    private long copyToastStartTime = -1;
    private static final long COPY_TOAST_HOLD_MS = 900;
    private static final long COPY_TOAST_FADE_MS = 500;

	// Scrollbar geometry (computed in init)
	private int scrollBarX;
	private int scrollBarTrackWidth;
	private int contentHeight;
	private int viewHeight;
	private int maxScrollOffset;

	/**
	 * Set by a left press on the thumb or track and cleared on left release; while set, drags move
	 * the list.
	 */
	private boolean draggingScrollbar = false;

	/**
	 * Together with ROW_GAP this gives a 24-pixel row pitch, used for layout, content height and
	 * the mouse-wheel step.
	 */
	private static final int ROW_HEIGHT = 20;
	private static final int ROW_GAP = 4;
    private static final int SCROLLBAR_WIDTH = 6;
	private static final int SCROLLBAR_MARGIN = 10;
	private static final int SCROLLBAR_MIN_THUMB_HEIGHT = 20;

    public LocationListGUI(Screen parent, String worldId) {
		super(Component.translatable("gui.settings.locationList.title"));
		this.parent = parent;
        this.worldId = worldId;
        this.worldDisplayName = LocationHistoryManager.getDisplayName(worldId);
	}

	@Override
	protected void init() {
		super.init();

        // Reading the history here means rebuildList picks up deletions, clears and note edits.
        entries = LocationHistoryManager.getHistory(worldId);

		// init also runs again through rebuildList, and stale buttons left in these lists would no
		// longer line up with index i in updateScroll.
		copyButtons.clear();
		deleteButtons.clear();
        noteButtons.clear();

		// Layout
		listTop = 46;
		// Leaves 56 pixels at the bottom for the action buttons at height - 30 and the toast line
		// above them.
		listBottom = this.height - 56;
		int rowWidth = Math.min(this.width - 40, 320);
		int deleteBtnWidth = 20;
        int noteBtnWidth = 20;
        // With rowWidth 320 the copy button is 268 wide; note sits at startX + 274 and delete at
        // startX + 300, so the row ends at startX + 320 with two 6-pixel gaps.
        int copyBtnWidth = rowWidth - deleteBtnWidth - noteBtnWidth - 12;
		int startX = (this.width - rowWidth) / 2;

		// Scrollbar geometry near the list
		this.scrollBarX = startX + rowWidth + SCROLLBAR_MARGIN;
		this.scrollBarTrackWidth = SCROLLBAR_WIDTH;

		for (int i = 0; i < entries.size(); i++) {
            final LocationEntry entry = entries.get(i);
			// Final copy of i so the button lambdas capture this row's index.
			final int index = i;

			// Build row label, include note suffix if present
            String baseText = "[" + entry.worldName + "] " + entry.formatted;
			String rowText = baseText;
			String tooltipText = baseText;
			if (entry.note != null && !entry.note.isEmpty()) {
                // The note is added in yellow after the row text; the tooltip puts it on its own
                // line instead.
                rowText = rowText + "  §e(" + entry.note + ")";
                tooltipText = tooltipText + "\n§e(" + entry.note + ")";
			}

            // The label is cut to 55 characters, colour code included, and the tooltip holds the
            // full text; every row starts at listTop and updateScroll sets its real Y.
            Button copyBtn = Button.builder(Component.nullToEmpty(truncate(rowText, 55)), button -> {
                // Only the formatted location goes to the clipboard, not the world name or the
                // note.
                GLFW.glfwSetClipboardString(Minecraft.getInstance().getWindow().handle(), entry.formatted);
                // The chat confirmation is sent only when a local player exists; the toast below
                // is shown either way.
                if (null != Minecraft.getInstance().player) {
                    Minecraft.getInstance().player.sendSystemMessage(Component.translatable("message.CopySuccess"));
				}
				copyToastStartTime = System.currentTimeMillis();
            })
            .bounds(startX, listTop, copyBtnWidth, ROW_HEIGHT)
            .tooltip(Tooltip.create(Component.nullToEmpty(tooltipText)))
            .build();

            Button noteBtn = Button.builder(Component.literal("✎"), button -> {
                // Passes this screen and the row index so the note screen can save against the
                // same entry and come back here.
                Minecraft.getInstance().gui.setScreen(new LocationNoteGUI(this, worldId, index, entry));
            })
            .bounds(startX + copyBtnWidth + 6, listTop, noteBtnWidth, ROW_HEIGHT)
            .tooltip(Tooltip.create(Component.translatable("gui.settings.locationList.editNote")))
            .build();

            Button deleteBtn = Button.builder(Component.literal("X"), button -> {
                // Removes by the index captured when the row was built; rebuildList then reloads
                // entries, so the later rows get their new indices.
                LocationHistoryManager.removeEntry(worldId, index);
                rebuildList();
            })
            .bounds(startX + copyBtnWidth + noteBtnWidth + 12, listTop, deleteBtnWidth, ROW_HEIGHT)
            .build();

			copyButtons.add(copyBtn);
            noteButtons.add(noteBtn);
			deleteButtons.add(deleteBtn);
			addRenderableWidget(copyBtn);
            addRenderableWidget(noteBtn);
			addRenderableWidget(deleteBtn);
		}

		// Must run after every row is added, because it indexes the three button lists by entry
		// position.
		updateScroll();

		// Bottom buttons - always show Done button, conditionally show Clear All
		int actionButtonWidth = 150;
		boolean hasEntries = !entries.isEmpty();

		// Left button: Clear All (only when there are entries)
		if (hasEntries) {
            // Only added when there is something to clear.
            addRenderableWidget(Button.builder(Component.translatable("gui.settings.locationList.clearAll"), button -> {
                Minecraft.getInstance().gui.setScreen(new ConfirmScreen(confirmed -> {
					if (confirmed) {
                        LocationHistoryManager.clearHistory(worldId);
						rebuildList();
					}
                    // Runs after both answers and brings this screen back in place of the
                    // confirmation.
                    Minecraft.getInstance().gui.setScreen(this);
				}, Component.translatable("gui.settings.locationList.clearAll.confirmTitle"),
						Component.translatable("gui.settings.locationList.clearAll.confirmMessage")));
            }).bounds(this.width / 2 - actionButtonWidth - 5, this.height - 30, actionButtonWidth, 20).build());
		}
		// Right button: Done (aligned to center if alone)
		// With entries, the two 150-wide buttons sit 5 pixels either side of the centre. On a
		// 400-wide screen that is 45..195 and 205..355. Done alone starts at 125.
		int doneButtonX = hasEntries ? (this.width / 2 + 5) : ((this.width - actionButtonWidth) / 2);
        addRenderableWidget(
                Button.builder(CommonComponents.GUI_DONE, button -> onClose()).bounds(doneButtonX, this.height - 30, actionButtonWidth, 20).build());
	}

	void rebuildList() {
		// Drops the old widgets before init adds new ones, and sends the view back to the top.
		clearWidgets();
		scrollOffset = 0;
		init();
	}

	private void updateScroll() {
		// Example: with height 302, listBottom is 246 and viewHeight 200; 20 entries give
		// contentHeight 480, so maxScrollOffset is 280.
		contentHeight = entries.size() * (ROW_HEIGHT + ROW_GAP);
		viewHeight = Math.max(0, listBottom - listTop);
		maxScrollOffset = Math.max(0, contentHeight - viewHeight);
		scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset));

		for (int i = 0; i < entries.size(); i++) {
			int y = listTop + i * (ROW_HEIGHT + ROW_GAP) - scrollOffset;
			// A row partly inside the list area still counts as visible.
			boolean visible = y + ROW_HEIGHT >= listTop && y <= listBottom;

			Button copyBtn = copyButtons.get(i);
			Button deleteBtn = deleteButtons.get(i);
            Button noteBtn = noteButtons.get(i);

			copyBtn.setY(y);
			deleteBtn.setY(y);
            noteBtn.setY(y);

			copyBtn.visible = visible;
			deleteBtn.visible = visible;
            noteBtn.visible = visible;
			// Hidden rows are also made inactive, so they take no clicks.
			copyBtn.active = visible;
			deleteBtn.active = visible;
            noteBtn.active = visible;
		}
	}

	private int getScrollThumbHeight() {
		// Falls back to the full view height when there is nothing to scale by.
		if (contentHeight <= 0 || viewHeight <= 0)
            return viewHeight;
		// Thumb size is the visible share of the content: 200 * 200 / 480 = 83, kept at least 20
		// and at most viewHeight.
		int thumb = (int) ((long) viewHeight * viewHeight / contentHeight);
        return Math.max(SCROLLBAR_MIN_THUMB_HEIGHT, Math.min(thumb, viewHeight));
	}

	private int getScrollThumbY() {
		int thumbHeight = getScrollThumbHeight();
		int maxThumbTravel = viewHeight - thumbHeight;
		if (maxScrollOffset <= 0 || maxThumbTravel <= 0)
            return listTop;
        // Maps the offset onto thumb travel: with thumb 83, travel is 117, and offset 140 puts the
        // thumb at 46 + 140 * 117 / 280 = 104.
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
        // Centres the thumb on the cursor: at mouseY 150, centerY = 150 - 46 - 41.5 = 62.5, ratio
        // 0.534, so the offset becomes round(0.534 * 280) = 150.
        double centerY = mouseY - listTop - (thumbHeight / 2.0);
        double ratio = centerY / maxThumbTravel;
        // The result is not clamped here; updateScroll clamps it, so dragging past either end
        // stops at the limit.
        scrollOffset = (int) Math.round(ratio * maxScrollOffset);
		updateScroll();
	}

	private boolean isScrollbarVisible() {
		// The bar appears only when the rows are taller than the list area.
		return !entries.isEmpty() && contentHeight > viewHeight;
	}

	private boolean isMouseOverThumb(double mouseX, double mouseY) {
		if (!isScrollbarVisible())
            return false;
		int thumbY = getScrollThumbY();
		int thumbHeight = getScrollThumbHeight();
        return mouseX >= scrollBarX && mouseX <= scrollBarX + scrollBarTrackWidth && mouseY >= thumbY
                && mouseY <= thumbY + thumbHeight;
	}

	private boolean isMouseOverTrack(double mouseX, double mouseY) {
		if (!isScrollbarVisible())
            return false;
        return mouseX >= scrollBarX && mouseX <= scrollBarX + scrollBarTrackWidth && mouseY >= listTop
                && mouseY <= listBottom;
	}

	@Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
		// The thumb is checked first, so grabbing it does not make it jump; a track click moves
		// the thumb under the cursor and starts a drag from there.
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
        // Clicks elsewhere go on to the row and action buttons.
        return super.mouseClicked(event, doubleClick);
	}

	@Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Follows the cursor's absolute Y, not dragY, so the thumb stays centred under the
        // pointer.
        if (draggingScrollbar && event.button() == 0) {
            setScrollFromThumbY(event.y());
			return true;
		}
        return super.mouseDragged(event, dragX, dragY);
	}

	@Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Consumes the release that ends a scrollbar drag.
        if (event.button() == 0 && draggingScrollbar) {
			draggingScrollbar = false;
			return true;
		}
        return super.mouseReleased(event);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (!entries.isEmpty()) {
			// One wheel notch moves one row pitch (24 pixels); scrolling up gives a positive
			// scrollY, which lowers the offset toward the top.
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
        // Example: a 60-character string becomes its first 52 characters plus "...", 55 in all.
        return s.substring(0, Math.max(0, maxLen - 3)) + "...";
	}

	@Override
	public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

		// Title
        graphics.text(font, title, (this.width - font.width(title)) / 2, 12, 0xFFFFFFFF);

        // World name label under title
        Component worldLabel = Component.nullToEmpty(worldDisplayName);
        // The world's display name, looked up once in the constructor, is drawn in grey under the
        // title.
        graphics.text(font, worldLabel, (this.width - font.width(worldLabel)) / 2, 24, 0xFFAAAAAA);
		// Empty hint
		if (entries.isEmpty()) {
            Component empty = Component.translatable("gui.settings.locationList.empty");
            graphics.text(font, empty, (this.width - font.width(empty)) / 2, this.height / 2, 0xFFAAAAAA);
		}

		// Scrollbar
		if (isScrollbarVisible()) {
			// Track
            graphics.fill(scrollBarX, listTop, scrollBarX + scrollBarTrackWidth, listBottom, 0x40000000);
			// Thumb
			int thumbY = getScrollThumbY();
			int thumbHeight = getScrollThumbHeight();
			// The thumb stays highlighted for the whole drag, even when the cursor leaves it.
			boolean hovered = isMouseOverThumb(mouseX, mouseY) || draggingScrollbar;
            int thumbColor = hovered ? 0xFFCCCCCC : 0xFF8A8A8A;
            graphics.fill(scrollBarX, thumbY, scrollBarX + scrollBarTrackWidth, thumbY + thumbHeight, thumbColor);
		}

        // Toast (fade out)
        if (copyToastStartTime > 0) {
            long elapsed = System.currentTimeMillis() - copyToastStartTime;
            final long totalMs = COPY_TOAST_HOLD_MS + COPY_TOAST_FADE_MS;
            if (elapsed < totalMs) {
                float alpha;
                if (elapsed <= COPY_TOAST_HOLD_MS) {
                    alpha = 1f;
                } else {
                    // Full opacity for 900 ms, then linear fade over 500 ms: at 1150 ms elapsed,
                    // alpha = 1 - 250 / 500 = 0.5.
                    alpha = 1f - (elapsed - COPY_TOAST_HOLD_MS) / (float) COPY_TOAST_FADE_MS;
                }
                alpha = Math.max(0f, Math.min(1f, alpha));
                int a = (int) (alpha * 255);
                // Alpha goes into the top byte of white text: 0.5 gives 127, so the colour is
                // 0x7FFFFFFF.
                int color = (a << 24) | 0xFFFFFF;
                Component toast = Component.translatable("gui.settings.locationList.copied");
                // Drawn one line above the bottom buttons.
                int toastY = this.height - 30 - 12;
                graphics.text(font, toast, (this.width - font.width(toast)) / 2, toastY, color);
            } else {
                // Past 1400 ms the toast is switched off until the next copy.
                copyToastStartTime = -1;
            }
        }
	}

    @Override
	public void onClose() {
        // Returns to the screen that opened this list; requireNonNull throws if the screen has no
        // client reference.
        Objects.requireNonNull(minecraft).gui.setScreen(parent);
	}
}
