/*
 * Copies the player's position to the clipboard when a key is pressed, and keeps the mod's
 * settings in a properties file under the game directory. onInitializeClient loads the config,
 * registers the copy and settings keys, and hooks handleKeybindings onto the end of every client
 * tick, where queued presses are drained. copyLocations reads the player position, formats it
 * according to copyMode, and sends the text to the clipboard, the history and chat. The public
 * static fields are the shared settings: the settings screen changes them directly and calls
 * saveConfig, which writes them back to the file.
 */
package org.garlatro.locationcopy.client;

import com.mojang.blaze3d.platform.InputConstants;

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
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.garlatro.locationcopy.client.ui.SettingsGUI;
import org.lwjgl.glfw.GLFW;

public class LocationcopyClient implements ClientModInitializer {
	private static KeyMapping copyLocationsKey;
	private static KeyMapping openSettingsKey;
	/**
	 * Selects the output: 0 gives plain numbers, 1 gives labelled coordinates with the world, and
	 * 2 uses customLocationFormat. loadConfig and saveConfig reset any other value to
	 * defaultCopyMode.
	 */
	public static int copyMode = 1;
	public static boolean showLocationInChat = true;
	/**
	 * The only format read when copying, and only in mode 2. Its placeholders are x, y or z
	 * followed by a float specifier such as %.2f, and the literal worldName.
	 */
	public static String customLocationFormat = "X: x%.2f, Y: y%.2f, Z: z%.2f, World: worldName";
	/**
	 * Not read by copyLocations. These two are what the settings box shows in modes 0 and 1, and
	 * defaultFormat also replaces an empty custom format.
	 */
	public static String simpleFormat = "x%.2f y%.2f z%.2f";
	public static String defaultFormat = "X: x%.2f, Y: y%.2f, Z: z%.2f, World: worldName";
	public static boolean saveToHistory = true;
	public static int defaultCopyMode = 1;
	/**
	 * Resolved against the game directory on every load and save.
	 */
	static String configFilePath = "config/LocationCopy.properties";
	private static final KeyMapping.Category LOCATION_COPY_CATEGORY = KeyMapping.Category.register(Identifier.parse("locationcopy"));

	@Override
	public void onInitializeClient() {
		// Runs before the keys are registered, so the tick handler works from the stored settings.
		loadConfig();
		copyLocationsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.locationCopy.copyLocation",
				InputConstants.Type.KEYSYM,
				InputConstants.KEY_B,
				LOCATION_COPY_CATEGORY
		));

		openSettingsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.locationCopy.openSettings",
				InputConstants.Type.KEYSYM,
				InputConstants.KEY_I,
				LOCATION_COPY_CATEGORY
		));

		// Runs after each client tick, so key presses are handled at most one tick late.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			handleKeybindings();
		});
	}

	public static void handleKeybindings() {
		// Called on every tick before the keys are read, even when no key was pressed.
		LocationHistoryManager.ensureCurrentWorldRegistered();
		// consumeClick returns true once per queued press, so two presses within one tick copy
		// twice.
		while (copyLocationsKey.consumeClick()) {
			copyLocations();
		}
		while (openSettingsKey.consumeClick()) {
			Minecraft.getInstance().gui.setScreen(new SettingsGUI(null));
		}
	}

	public static void loadConfig() {
		// 从 Minecraft 实例获取 gameDirectory
		File configFile = new File(Minecraft.getInstance().gameDirectory, configFilePath);
		try {
			// On first run nothing is read: the current field values are written out as the
			// defaults and stay in effect.
			if (!configFile.exists()) {
				configFile.getParentFile().mkdirs();
				Properties defaultProperties = new Properties();
				defaultProperties.setProperty("settings.copyMode", String.valueOf(copyMode));
				defaultProperties.setProperty("settings.showLocationInChat", String.valueOf(showLocationInChat));
				defaultProperties.setProperty("settings.saveToHistory", String.valueOf(saveToHistory));
				defaultProperties.setProperty("settings.locationFormat", customLocationFormat);
				FileOutputStream fileOutputStream = new FileOutputStream(configFile);
				try (OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8)) {
					defaultProperties.store(writer, "Acme LocationCopy Mod Configuration");
				}
				fileOutputStream.close();
			} else {
				Properties properties = new Properties();
				FileInputStream fileInputStream = new FileInputStream(configFile);
				properties.load(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
				fileInputStream.close();
				try {
					// A missing key falls back to the current value, and a non-numeric one such as
					// "abc" gives defaultCopyMode.
					copyMode = Integer.parseInt(properties.getProperty("settings.copyMode", String.valueOf(copyMode)));
				} catch (NumberFormatException e) {
					copyMode = defaultCopyMode;
				}
				// parseBoolean is true only for "true" in any letter case, so a misspelt value
				// turns the option off.
				showLocationInChat = Boolean.parseBoolean(properties.getProperty("settings.showLocationInChat", String.valueOf(showLocationInChat)));
				saveToHistory = Boolean.parseBoolean(properties.getProperty("settings.saveToHistory", String.valueOf(saveToHistory)));
				customLocationFormat = properties.getProperty("settings.locationFormat", customLocationFormat);

				// customLocationFormat keeps its own value in every mode, so it is still there when
				// mode 2 is chosen again. Only an empty one becomes defaultFormat.
				if(copyMode != 0 && copyMode != 1 && copyMode != 2){
					copyMode = defaultCopyMode;
				}
				if(customLocationFormat == null || customLocationFormat.isEmpty()){
					customLocationFormat = defaultFormat;
				}
			}
		} catch (IOException e) {
			// On a read or write failure the stack trace is printed, and the fields keep whatever
			// values they had reached.
			e.printStackTrace();
		}
	}

	/**
	 * Reads the existing file first so keys not managed here survive the rewrite. If the file is
	 * missing, it is written anew.
	 */
	public static void saveConfig() {
		// Same normalisation as loadConfig. Cycling from mode 2 through modes 0 and 1 keeps a typed
		// custom format.
		if(copyMode != 0 && copyMode != 1 && copyMode != 2){
			copyMode = defaultCopyMode;
		}
		if(customLocationFormat == null || customLocationFormat.isEmpty()){
			customLocationFormat = defaultFormat;
		}
		File configFile = new File(Minecraft.getInstance().gameDirectory, configFilePath);
		try {
			Properties properties = new Properties();
			if (configFile.exists()) {
				FileInputStream fileInputStream = new FileInputStream(configFile);
				properties.load(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
				fileInputStream.close();
			}
			// Only these four keys are overwritten. store then rewrites the whole file, which
			// drops any comments it held.
			properties.setProperty("settings.copyMode", String.valueOf(copyMode));
			properties.setProperty("settings.showLocationInChat", String.valueOf(showLocationInChat));
			properties.setProperty("settings.saveToHistory", String.valueOf(saveToHistory));
			properties.setProperty("settings.locationFormat", customLocationFormat);
			FileOutputStream fileOutputStream = new FileOutputStream(configFile);
			try (OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8)) {
				properties.store(writer, "Acme LocationCopy Mod Configuration");
			}
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copyLocations() {
		Minecraft client = Minecraft.getInstance();
		// With no world or player loaded, a press does nothing: no clipboard change, no history
		// entry and no message.
		if (client.level != null) {
			if (client.player != null) {
				double x = client.player.getX();
				double y = client.player.getY();
				double z = client.player.getZ();

				// 获取维度标识符并转换为简洁的名称
				String worldName = client.level.dimension().identifier().toString();
				// Only the three vanilla dimensions get readable names. Any other id, such as one
				// from a modded dimension, is kept as "namespace:path".
				worldName = switch (worldName) {
					case "minecraft:overworld" -> "Overworld";
					case "minecraft:the_nether" -> "The Nether";
					case "minecraft:the_end" -> "The End";
					default -> worldName;
				};

				String locations = "";
				switch (copyMode) {
					// Modes 0 and 1 use hard-coded patterns, not simpleFormat or defaultFormat.
					// String.format uses the default locale, so the decimal separator may be a
					// comma. Mode 1 at (10.5, 64, -3.256) gives "X: 10.50, Y: 64.00, Z: -3.26,
					// World: Overworld".
					case 0:
						locations = String.format("%.2f %.2f %.2f", x, y, z);
						break;
					case 1:
						locations = String.format("X: %.2f, Y: %.2f, Z: %.2f, World: %s", x, y, z, worldName);
						break;
					case 2:
						locations = formatLocations(customLocationFormat, x, y, z, worldName);
						break;
					default:
						locations = String.format("X: %.2f, Y: %.2f, Z: %.2f, World: %s", x, y, z, worldName);
						break;
				}
				copyToClipboard(locations);
				// History receives the mapped world name and the exact text that was copied.
				if (saveToHistory) {
					LocationHistoryManager.addEntry(worldName, x, y, z, locations);
				}
				// The confirmation is sent even when the text itself is hidden from chat.
				client.player.sendSystemMessage(Component.translatable("message.CopySuccess"));
				if (showLocationInChat){
					client.player.sendSystemMessage(Component.nullToEmpty(locations));
				}
			}
		}
	}


	/**
	 * Walks every placeholder match, appends its replacement, and then uses appendTail to add the
	 * text after the last match, so anything unmatched is kept verbatim. For "X: x%.2f, World:
	 * worldName" at x = 10.5 in the overworld it returns "X: 10.50, World: Overworld". The pattern
	 * is case-sensitive, so a lone "y" or a capital "X:" without a specifier is left as is.
	 */
	private static String formatLocations(String format, double x, double y, double z, String worldName) {
		// Matches x/y/z followed by a float format specifier, or the literal placeholder worldName
		Pattern pattern = Pattern.compile("([xyz])(%.\\df)|worldName");
		Matcher matcher = pattern.matcher(format);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String match = matcher.group(1);
			String formatSpecifier = matcher.group(2);
			String replacement;
			if (match != null && formatSpecifier != null) {
				replacement = switch (match) {
					case "x" -> String.format(formatSpecifier, x);
					case "y" -> String.format(formatSpecifier, y);
					case "z" -> String.format(formatSpecifier, z);
					default -> "";
				};
			} else if ("worldName".equals(matcher.group(0))) {
				replacement = worldName;
			} else {
				replacement = "";
			}
			// appendReplacement also copies into result the text between the previous match and
			// this one.
			matcher.appendReplacement(result, replacement);
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private static void copyToClipboard(String text) {
		// Sets the system clipboard through GLFW, using the game window's handle.
		GLFW.glfwSetClipboardString(Minecraft.getInstance().getWindow().handle(), text);
	}

}
