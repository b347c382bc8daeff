package org.garlatro.locationcopy.locationcopy.client.ui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4667;
import net.minecraft.class_7919;

import org.garlatro.locationcopy.locationcopy.client.LocationcopyClient;

/**
 * Mod Menu entry point. Its config button for this mod opens ModMenuOptionsScreen.
 */
public class SettingsGUI_ModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The factory receives the screen that was open and passes it to the constructor as the
        // parent.
        return ModMenuOptionsScreen::new;
    }

    /**
     * Same as SettingsGUI except that it keeps the parent it is given and fetches game options
     * itself. Changes to either screen need to be made in both.
     */
    public static class ModMenuOptionsScreen extends class_4667 {

        public class_4185 copyModeBtn;

        public ModMenuOptionsScreen(class_437 parent) {
            // Game options come from the client instance because the factory supplies only the
            // parent.
            super(parent, class_310.method_1551().field_1690, class_2561.method_43471("gui.settings.title"));
        }

        /**
         * Order must match copyMode values 0, 1, 2 and the cases in getModeTooltip.
         */
        String[] modeList = {
                "gui.settings.copyModBtn_simple",
                "gui.settings.copyModBtn_detailed",
                "gui.settings.copyModBtn_advanced"
        };

        public class_4185 showChatLocationBtn;

        private class_342 coordinateInputBox;

        @Override
        protected void method_25426() {
            super.method_25426(); // Call the super method to adhere to GUI logic

            // Calculate centered positions
            int buttonWidth = 200;
            int buttonHeight = 20;
            // Centres a 200-wide column. The block height is 3*20+10 = 70, so an 854x480 screen
            // gives x 327 and y 205. Rows sit at centerY, +23 and +60.
            int centerX = (this.field_22789 - buttonWidth) / 2;
            int centerY = (this.field_22790 - (buttonHeight * 3 + 10)) / 2; // Adjusted to fit the coordinate input box

            // Initialize the copy mode button
            copyModeBtn = class_4185.method_46430(class_2561.method_43471(modeList[LocationcopyClient.copyMode]), btn -> {
                        // Cycles 0, 1, 2 and back to 0, since (2+1)%3 = 0. The mode changes first
                        // so the label, box text and tooltip below all show the new value.
                        LocationcopyClient.copyMode = (LocationcopyClient.copyMode + 1) % modeList.length;
                        copyModeBtn.method_25355(class_2561.method_43471(modeList[LocationcopyClient.copyMode]));
                        coordinateInputBox.method_1852(getCoordinateFormat()); // Update input box content
                        updateCoordinateInputBox(); // Update input box text if needed
                        LocationcopyClient.saveConfig(); // Save configuration
                        copyModeBtn.method_47400(class_7919.method_47407(getModeTooltip(LocationcopyClient.copyMode)));
                    })
                    .method_46434(centerX, centerY, buttonWidth, buttonHeight) // Centered
                    .method_46436(class_7919.method_47407(getModeTooltip(LocationcopyClient.copyMode))) // Initial tooltip
                    .method_46431();
            method_37063(copyModeBtn);
            copyModeBtn.method_25355(class_2561.method_43471(modeList[LocationcopyClient.copyMode]));
            copyModeBtn.method_47400(class_7919.method_47407(getModeTooltip(LocationcopyClient.copyMode)));

            // Initialize the coordinate input box
            coordinateInputBox = new class_342(this.field_22793, centerX, centerY + buttonHeight + 3, buttonWidth, buttonHeight, class_2561.method_30163(""));
            // Custom formats longer than 100 characters cannot be typed here.
            coordinateInputBox.method_1880(100); // Limit input length
            coordinateInputBox.method_1862(true); // Make the input box visible
            updateCoordinateInputBox(); // Set initial text

            // Disable the text box if not in Advanced mode
            if (LocationcopyClient.copyMode == 0 || LocationcopyClient.copyMode == 1) {
                coordinateInputBox.method_1888(false);
            }

            method_37063(coordinateInputBox);

            // Initialize the location in chat button
            showChatLocationBtn = class_4185.method_46430(class_2561.method_43471(LocationcopyClient.showLocationInChat ? "gui.settings.showLocationInChatBtn_show" : "gui.settings.showLocationInChatBtn_hide"), btn ->{
                        LocationcopyClient.showLocationInChat = !LocationcopyClient.showLocationInChat;
                        LocationcopyClient.saveConfig(); // <-- Save to properties file
                        showLocationInChatUpdateButtonLabel(showChatLocationBtn);
                    })
                    .method_46434(centerX, centerY + buttonHeight + 40, buttonWidth, buttonHeight) // Centered
                    .method_46431();
            method_37063(showChatLocationBtn);

            // By now getCoordinateFormat has replaced an empty custom format with the default, so
            // this shows the same non-empty text.
            if (LocationcopyClient.copyMode == 2) {
                coordinateInputBox.method_1852(LocationcopyClient.customCoordinateFormat); // Set text
            }
        }

        /**
         * Left empty because widgets are added in method_25426.
         */
        protected void method_60325() {
        }

        @Override
        public void method_25410(class_310 minecraftClient, int width, int height) {
            super.method_25410(minecraftClient, width, height); // Resize the screen

            // Calculate new centered positions
            int buttonWidth = 200;
            int buttonHeight = 20;
            // These offsets must match those in method_25426, or the widgets move after a resize.
            int centerX = (width - buttonWidth) / 2;
            int centerY = (height - (buttonHeight * 3 + 10)) / 2;

            // Update button and input box positions
            this.copyModeBtn.method_48229(centerX, centerY);
            this.coordinateInputBox.method_48229(centerX, centerY + buttonHeight + 3);
            this.showChatLocationBtn.method_48229(centerX, centerY + buttonHeight + 40);
        }

        // Updates the button label based on the current state
        private void showLocationInChatUpdateButtonLabel(class_4185 button) {
            class_2561 buttonText = LocationcopyClient.showLocationInChat
                    ? class_2561.method_43471("gui.settings.showLocationInChatBtn_show")
                    : class_2561.method_43471("gui.settings.showLocationInChatBtn_hide");
            button.method_25355(buttonText);
        }

        // Updates pre-set and custom coordinates copy format into the coordinate input box based on the copy type
        private void updateCoordinateInputBox() {
            String format = getCoordinateFormat();
            coordinateInputBox.method_1852(format); // Ensure content is correctly set
            coordinateInputBox.method_1888(LocationcopyClient.copyMode == 2); // Editable only in custom mode

            // The listener is attached only in mode 2 and never removed, so it re-checks the mode.
            // After switching to 0 or 1, the preset text written into the box must not overwrite
            // customCoordinateFormat. Every edit rewrites the file.
            if (LocationcopyClient.copyMode == 2) {
                // Update customCoordinateFormat when text changes in custom mode
                coordinateInputBox.method_1863(text -> {
                    if (LocationcopyClient.copyMode == 2) {
                        LocationcopyClient.customCoordinateFormat = text;
                        LocationcopyClient.saveConfig();
                    }
                });
            }
        }

        // Provides the current coordinate format
        private String getCoordinateFormat() {
            // An empty or null custom format is replaced with the default in the shared static. It
            // is only saved on the next saveConfig.
            if (LocationcopyClient.copyMode == 2) {
                // Custom mode
                if (LocationcopyClient.customCoordinateFormat == null || LocationcopyClient.customCoordinateFormat.isEmpty()) {
                    LocationcopyClient.customCoordinateFormat = "X: x%.2f, Y: y%.2f, Z: z%.2f, World: worldName";
                }
                return LocationcopyClient.customCoordinateFormat;
            } else {
                // For simple and detailed modes, return appropriate format
                switch (LocationcopyClient.copyMode) {
                    case 0:
                        return "x%.2f y%.2f z%.2f";
                    case 1:
                        return "X: x%.2f, Y: y%.2f, Z: z%.2f, World: worldName";
                    default:
                        return "X: x%.2f, Y: y%.2f, Z: z%.2f, World: worldName";
                }
            }
        }

        // Provides tooltip message for the copy mode button
        private class_2561 getModeTooltip(int modeIndex) {
            // Indexes outside 0 to 2 get a plain, untranslated text.
            switch (modeIndex) {
                case 0: // Simple
                    return class_2561.method_43471("gui.settings.copyModBtn_simple_tooltip");
                case 1: // Detailed
                    return class_2561.method_43471("gui.settings.copyModBtn_detailed_tooltip");
                case 2: // Advanced
                    return class_2561.method_43471("gui.settings.copyModBtn_advanced_tooltip");
                default:
                    return class_2561.method_30163("Unknown tooltip");
            }
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_25394(context, mouseX, mouseY, delta);
        }
    }
}
