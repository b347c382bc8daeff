package org.garlatro.locationcopy.locationcopy.client;

import net.minecraft.class_2561;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4667;
import net.minecraft.class_7919;

public class SettingsGUI extends class_4667 {

    /**
     * Kept as a field so the click handler can relabel this same button; reassigned each time
     * method_25426 runs.
     */
    public class_4185 copyModeBtn;

    public SettingsGUI(class_315 gameOptions, class_2561 title)
    {
        super(null, gameOptions, title);

    }

    @Override
    protected void method_25426() {
        // The button below is centred: x = (field_22789 - 200) / 2, so a field_22789 of 854 gives
        // x = 327.
        super.method_25426();

        // Initialize the button with the current mode text
        this.copyModeBtn = class_4185.method_46430(
                        class_2561.method_43471(
                                LocationcopyClient.isSimpleCopy
                                        ? "gui.settings.copy_mod_simple" : "gui.settings.copy_mod_detailed"
                        ),
                        button -> {
                            // Toggle the mode
                            LocationcopyClient.isSimpleCopy = !LocationcopyClient.isSimpleCopy;
                            // Saved right after each toggle, so the stored mode matches the label
                            // set next.
                            LocationcopyClient.saveConfig();
                            // Update the button label
                            updateButtonLabel(copyModeBtn);
                        }
                )
                .method_46434((field_22789 - 200) / 2, 20, 200, 20) // Place it near the top middle
                .method_46436(class_7919.method_47407(class_2561.method_43471("gui.settings.tooltip"))) // Tooltip
                .method_46431(); // Build the button

        // Register the button to render it
        this.method_37063(copyModeBtn);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context); // Render the background first
        super.method_25394(context, mouseX, mouseY, delta); // Render other elements

        // Render the title
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 5, 0xFFFFFF);
    }

    /**
     * Uses the same two keys as method_25426; change both places together.
     */
    private void updateButtonLabel(class_4185 button) {
        class_2561 buttonText = LocationcopyClient.isSimpleCopy
                ? class_2561.method_43471("gui.settings.copy_mod_simple")
                : class_2561.method_43471("gui.settings.copy_mod_detailed");
        button.method_25355(buttonText); // Set the button label
    }
}
