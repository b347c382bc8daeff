/*
 * Builds a settings screen whose buttons edit LocationcopyClient's static settings in place. Each
 * change calls saveConfig, so every click or keystroke is written to disk at once. init lays out a
 * mode-cycling button, a format box that can be edited only in mode 2, two toggles, a button to
 * the saved-location screens, and Done. updateLocationInputBox and getLocationFormat keep the box
 * in step with the current mode, and onClose saves once more before returning to the screen that
 * opened this one.
 */
package org.garlatro.locationcopy.client.ui;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.garlatro.locationcopy.client.LocationHistoryManager;
import org.garlatro.locationcopy.client.LocationcopyClient;
import org.jspecify.annotations.NonNull;

public abstract class BaseSettingsGUI extends Screen {
    protected final Screen parent;
    protected Button copyModeBtn;
    protected Button showChatLocationBtn;
    protected Button saveToHistoryBtn;
    protected EditBox locationInputBox;
    /**
     * Indexed by copyMode, so its order must match modes 0, 1 and 2. Its length also sets where
     * cycling wraps round.
     */
    protected final String[] modeList = {
            "gui.settings.copyModBtn_simple",
            "gui.settings.copyModBtn_detailed",
            "gui.settings.copyModBtn_advanced",
    };

    public BaseSettingsGUI(Screen parent) {
        super(Component.translatable("gui.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        int buttonWidth = 230;
        int buttonHeight = 20;
        int centerX = (this.width - buttonWidth) / 2;
        // Places the first button above the middle. At a height of 240 this gives (240 - 70) / 2 -
        // 30 = 55, so the box sits at 78, the chat toggle at 115 and the history toggle at 139.
        int centerY = (this.height - (buttonHeight * 3 + 10)) / 2 - (buttonHeight + 10);

        copyModeBtn = Button.builder(Component.translatable(modeList[LocationcopyClient.copyMode]), button -> {
            // Cycles through the modes 0 → 1 → 2 → 0.
            LocationcopyClient.copyMode = (LocationcopyClient.copyMode + 1) % modeList.length;
            copyModeBtn.setMessage(Component.translatable(modeList[LocationcopyClient.copyMode]));
            copyModeBtn.setTooltip(Tooltip.create(getModeTooltip(LocationcopyClient.copyMode)));
            // Refreshes the box before saving. customLocationFormat is kept for the next time mode
            // 2 is chosen.
            updateLocationInputBox();
            LocationcopyClient.saveConfig();
        }).bounds(centerX, centerY, buttonWidth, buttonHeight)
                .tooltip(Tooltip.create(getModeTooltip(LocationcopyClient.copyMode)))
                .build();
        this.addRenderableWidget(copyModeBtn);

        this.locationInputBox = new EditBox(this.font, centerX, centerY + buttonHeight + 3, buttonWidth, buttonHeight, Component.nullToEmpty(""));
        this.locationInputBox.setMaxLength(100);
        // Fills the box from the current mode before it is added, so it opens showing the right
        // format.
        updateLocationInputBox();
        this.addRenderableWidget(this.locationInputBox);

        showChatLocationBtn = Button.builder(Component.translatable(
                        LocationcopyClient.showLocationInChat ? "gui.settings.showLocationInChatBtn_show" : "gui.settings.showLocationInChatBtn_hide"),
                button -> {
            LocationcopyClient.showLocationInChat = !LocationcopyClient.showLocationInChat;
                    // Saved before relabelling. The label is read back from the field, so it
                    // matches the value just stored.
                    LocationcopyClient.saveConfig();
                    showChatLocationBtn.setMessage(Component.translatable(
                            LocationcopyClient.showLocationInChat ? "gui.settings.showLocationInChatBtn_show" : "gui.settings.showLocationInChatBtn_hide"));
        }).bounds(centerX, centerY + buttonHeight + 40, buttonWidth, buttonHeight).build();
        this.addRenderableWidget(showChatLocationBtn);

        saveToHistoryBtn = Button.builder(Component.translatable(LocationcopyClient.saveToHistory ? "gui.settings.saveToHistoryBtn_on" : "gui.settings.saveToHistoryBtn_off"),
                button -> {
            LocationcopyClient.saveToHistory = !LocationcopyClient.saveToHistory;
                    LocationcopyClient.saveConfig();
                    saveToHistoryBtn.setMessage(Component.translatable(LocationcopyClient.saveToHistory ? "gui.settings.saveToHistoryBtn_on" : "gui.settings.saveToHistoryBtn_off"));
        }).bounds(centerX, centerY + buttonHeight + 40 + buttonHeight + 4, buttonWidth, buttonHeight).build();
        this.addRenderableWidget(saveToHistoryBtn);

        Button locationListBtn = Button.builder(Component.translatable("gui.settings.locationListBtn"), button -> {
            Minecraft mc = Objects.requireNonNull(this.minecraft);
            // A loaded level means a world is being played, so the list opens directly on that
            // world. Passing this as the parent lets either screen return here.
            if (mc.level != null) {
                // 在游戏世界中：获取当前世界ID，跳转到位置列表
                String currentWorldId = LocationHistoryManager.getCurrentWorldId();
                mc.gui.setScreen(new LocationListGUI(this, currentWorldId));
            } else {
                // 在主界面/多人游戏界面：显示世界列表
                mc.gui.setScreen(new LocationWorldListGUI(this));
            }
        }).bounds(centerX, this.height - 30 - buttonHeight - 4, buttonWidth, buttonHeight).build();
        this.addRenderableWidget(locationListBtn);

        // Done is anchored 30 pixels above the bottom, and the list button sits one button height
        // plus 4 pixels above it, so both follow the window height.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose()).size(buttonWidth, buttonHeight).pos(centerX, this.height - 30).build());
    }

    protected void updateLocationInputBox() {
        locationInputBox.setValue(getLocationFormat());
        // In modes 0 and 1 the box shows the built-in pattern and cannot be edited.
        locationInputBox.setEditable(LocationcopyClient.copyMode == 2);
        // The responder is only attached in mode 2 and is not removed here, so it re-checks the
        // mode: the built-in format that setValue shows in modes 0 and 1 must not replace the
        // custom one.
        if (LocationcopyClient.copyMode == 2) {
            locationInputBox.setResponder(text -> {
                if (LocationcopyClient.copyMode == 2) {
                    // Each edit is stored and saved. If the box is cleared, saveConfig stores
                    // defaultFormat, though the box itself stays empty.
                    LocationcopyClient.customLocationFormat = text;
                    LocationcopyClient.saveConfig();
                }
            });
        }
    }

    /**
     * In mode 2, an empty custom format is replaced by defaultFormat and saved before it is
     * returned, so switching to mode 2 shows defaultFormat rather than an empty box.
     */
    protected String getLocationFormat() {
        return switch (LocationcopyClient.copyMode) {
            case 0 -> LocationcopyClient.simpleFormat;
            case 1 -> LocationcopyClient.defaultFormat;
            case 2 -> {
                if (LocationcopyClient.customLocationFormat == null || LocationcopyClient.customLocationFormat.isEmpty()) {
                    LocationcopyClient.customLocationFormat = LocationcopyClient.defaultFormat;
                    LocationcopyClient.saveConfig();
                }
                yield LocationcopyClient.customLocationFormat;
            }
            default -> LocationcopyClient.defaultFormat;
        };
    }

    protected Component getModeTooltip(int modeIndex) {
        return switch (modeIndex) {
            case 0 -> Component.translatable("gui.settings.copyModBtn_simple_tooltip");
            case 1 -> Component.translatable("gui.settings.copyModBtn_detailed_tooltip");
            case 2 -> Component.translatable("gui.settings.copyModBtn_advanced_tooltip");
            // Reached only for indexes outside 0 to 2. The text is literal, not a translation key.
            default -> Component.nullToEmpty("Unknown tooltip");
        };
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // Draws the title centred horizontally, 15 pixels from the top, in opaque white given as
        // ARGB.
        graphics.text(this.font, this.title, (this.width - this.font.width(this.title)) / 2, 15, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // The settings key opens this screen with a null parent, so closing it then passes null to
        // setScreen.
        LocationcopyClient.saveConfig();
        Objects.requireNonNull(this.minecraft).gui.setScreen(parent);
    }
}
