/*
 * Exposes the shared settings screen to Mod Menu, which asks this integration for a factory and
 * passes the current screen as parent.
 */
package org.garlatro.locationcopy.client.ui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.gui.screens.Screen;

public class SettingsGUI_ModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference fits the factory's single method, which takes the parent
        // screen and returns the new screen.
        return ModMenuOptionsScreen::new;
    }

    public static class ModMenuOptionsScreen extends BaseSettingsGUI {

        public ModMenuOptionsScreen(Screen parent) {
            super(parent);
        }

    }
}
