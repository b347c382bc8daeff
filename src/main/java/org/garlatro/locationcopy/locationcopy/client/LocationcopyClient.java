/*
 * Registers two key bindings at client start and checks them at the end of every client tick,
 * either copying the player's position to the clipboard or opening SettingsGUI. Settings live in
 * three public static fields: loadConfig fills them from a UTF-8 properties file, SettingsGUI
 * changes them, and saveConfig writes them back. copyCoordinates picks a text layout by copyMode,
 * and mode 2 passes the user's template through formatCoordinates. loadConfig runs before the tick
 * handler is registered, so the first handled tick already sees the loaded values.
 */
package org.garlatro.locationcopy.locationcopy.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.garlatro.locationcopy.locationcopy.client.ui.SettingsGUI;
import org.lwjgl.glfw.GLFW;

public class LocationcopyClient implements ClientModInitializer {
	private static class_304 copyCoordinatesKey;
	private static class_304 openSettingsKey;

	/**
	 * 0 gives bare numbers, 1 gives labelled values with the world id, and 2 uses
	 * customCoordinateFormat. copyCoordinates falls back to the mode 1 layout for any other value,
	 * and loadConfig only accepts 0 to 2.
	 */
	public static int copyMode = 1;
	public static boolean showLocationInChat = true;
	/**
	 * In the template, x, y or z followed by a percent sign, any one character, one digit and f
	 * becomes that coordinate formatted, and worldName becomes the world id. Everything else is
	 * copied literally.
	 */
	public static String customCoordinateFormat = "X: x%.2f, Y: y%.2f, Z: z%.2f, World: worldName";
	/**
	 * Relative path, resolved against field_1697 by both loadConfig and saveConfig.
	 */
	static String configFilePath = "config/LocationCopy.properties";

	@Override
	public void onInitializeClient() {
		loadConfig(); // Load configuration from properties file

		// Register keybindings
		copyCoordinatesKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.locationCopy.copyLocation",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_G,
				"key.categories.locationCopy"
		));
		// Both bindings use the same category string, so they are listed together.
		openSettingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.locationCopy.openSettings",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_I,
				"key.categories.locationCopy"
		));

		// Handle keybinds
		ClientTickEvents.END_CLIENT_TICK.register(client -> handleKeybinds());
	}

	public static void handleKeybinds() {
		// The loop runs one copy for each true result of method_1436 and stops at the first false.
		while (copyCoordinatesKey.method_1436()) {
			// Copies player's current location
			copyCoordinates();
		}
		while (openSettingsKey.method_1436()) {
			// Open settings screen
			if (class_310.method_1551().field_1755 == null) {
				class_310.method_1551().method_1507(new SettingsGUI(class_310.method_1551().field_1690));
			}
		}
	}

	// Loads mod configuration from .properties file (or creates it if it does not exist) and loads its settings
	public static void loadConfig() {
		File configFile = new File(class_310.method_1551().field_1697, configFilePath);
		try {
			if (!configFile.exists()) {
				// Create default configuration file if it doesn't exist
				configFile.getParentFile().mkdirs();
				Properties defaultProperties = new Properties();
				defaultProperties.setProperty("settings.copyMode", String.valueOf(copyMode));
				defaultProperties.setProperty("settings.showLocationInChat", String.valueOf(showLocationInChat));
				defaultProperties.setProperty("settings.locationFormat", customCoordinateFormat);
				try (FileOutputStream fos = new FileOutputStream(configFile)) {
					try (OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
						defaultProperties.store(writer, "Sample Works LocationCopy Mod Configuration");
					}
				}
			} else {
				// Load existing configuration
				Properties properties = new Properties();
				try (FileInputStream fis = new FileInputStream(configFile)) {
					properties.load(new InputStreamReader(fis, StandardCharsets.UTF_8));
				}
				// Missing keys, and a copyMode that is not a whole number or not 0 to 2, keep the
				// current value. parseBoolean gives false for anything but "true" in any letter case.
				try {
					int mode = Integer.parseInt(properties.getProperty("settings.copyMode", String.valueOf(copyMode)));
					if (mode >= 0 && mode <= 2) {
						copyMode = mode;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				showLocationInChat = Boolean.parseBoolean(properties.getProperty("settings.showLocationInChat", String.valueOf(showLocationInChat)));
				// The template is stored exactly as read, with no check of its placeholders.
				customCoordinateFormat = properties.getProperty("settings.locationFormat", customCoordinateFormat);
			}
		} catch (IOException e) {
			// On a read or write failure the trace is printed and the fields keep whatever values
			// they already held.
			e.printStackTrace();
		}
	}

	// Saves the current mod settings to .properties file
	public static void saveConfig() {
		File configFile = new File(class_310.method_1551().field_1697, configFilePath);
		try {
			// The existing file is loaded first so keys this class does not set are kept. If the
			// file is missing, it is written anew.
			Properties properties = new Properties();
			if (configFile.exists()) {
				try (FileInputStream fis = new FileInputStream(configFile)) {
					properties.load(new InputStreamReader(fis, StandardCharsets.UTF_8));
				}
			}
			properties.setProperty("settings.copyMode", String.valueOf(copyMode));
			properties.setProperty("settings.showLocationInChat", String.valueOf(showLocationInChat));
			properties.setProperty("settings.locationFormat", customCoordinateFormat);
			// Write properties back to the file
			try (FileOutputStream fos = new FileOutputStream(configFile)) {
				try (OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
					properties.store(writer, "Sample Works LocationCopy Mod Configuration");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// The method responsible for copying coordinates to clipboard
	private static void copyCoordinates() {
		class_310 client = class_310.method_1551();
		// With either field null, nothing is copied and no message is sent.
		if (client.field_1687 != null && client.field_1724 != null) {
			double x = client.field_1724.method_23317();
			double y = client.field_1724.method_23318();
			double z = client.field_1724.method_23321();
			String worldName = client.field_1687.method_27983().method_29177().toString();
			String coordinates = "";
			switch (copyMode) {
				case 0:
					// For x=12.3, y=64, z=-7.5 this gives "12.30 64.00 -7.50". The decimal
					// separator follows the default locale.
					coordinates = String.format("%.2f %.2f %.2f", x, y, z);
					break;
				case 1:
					coordinates = String.format("X: %.2f, Y: %.2f, Z: %.2f, World: %s", x, y, z, worldName);
					break;
				case 2:
					coordinates = formatCoordinates(customCoordinateFormat, x, y, z, worldName);
					break;
				default:
					coordinates = String.format("X: %.2f, Y: %.2f, Z: %.2f, World: %s", x, y, z, worldName);
			}
			copyToClipboard(coordinates);
			// The success message is sent in both cases. Only the chat setting adds a second
			// message containing the copied text.
			if (showLocationInChat) {
				client.field_1724.method_43496(class_2561.method_43471("message.CopySuccess"));
				client.field_1724.method_43496(
						class_2561.method_30163(coordinates)
				);
			} else {
				client.field_1724.method_43496(class_2561.method_43471("message.CopySuccess"));
			}
		}
	}

	// Formats coordinates based on custom format string in provided format
	private static String formatCoordinates(String format, double x, double y, double z, String worldName) {
		// Group 1 is the axis letter and group 2 is a format like %.2f. The pattern allows a
		// single digit, so "x%.10f" stays literal. Uppercase X is not matched, so labels survive.
		// For example, "X: x%.2f" with x=12.3 gives "X: 12.30".
		Pattern pattern = Pattern.compile("([xyz])(%.\\df)|worldName");
		Matcher matcher = pattern.matcher(format);
		StringBuffer formatted = new StringBuffer();
		while (matcher.find()) {
			String placeholder = matcher.group(1);
			String formatSpecifier = matcher.group(2);
			String replacement;

			// Both groups are set only when the axis alternative matched. A worldName match leaves
			// both null and falls to the next check.
			if (placeholder != null && formatSpecifier != null) {
				switch (placeholder) {
					case "x":
						replacement = String.format(formatSpecifier, x);
						break;
					case "y":
						replacement = String.format(formatSpecifier, y);
						break;
					case "z":
						replacement = String.format(formatSpecifier, z);
						break;
					default:
						replacement = "";
				}
			} else if ("worldName".equals(matcher.group(0))) {
				replacement = worldName;
			} else {
				replacement = "";
			}

			matcher.appendReplacement(formatted, replacement);
		}
		// This appends the text after the last match. When nothing matched, the template is
		// returned unchanged.
		matcher.appendTail(formatted);
		return formatted.toString();
	}

	// Copies a string to the clipboard
	private static void copyToClipboard(String text) {
		// The method_4490 value is passed as the GLFW window handle that the clipboard call
		// requires.
		GLFW.glfwSetClipboardString(class_310.method_1551().method_22683().method_4490(), text);
	}
}
