/*
 * Settings screen that takes all of its behaviour from BaseSettingsGUI.
 */
package org.garlatro.locationcopy.client.ui;

import net.minecraft.client.gui.screens.Screen;

public class SettingsGUI extends BaseSettingsGUI {
	public SettingsGUI(Screen parent) {
		super(parent);
	}
}
