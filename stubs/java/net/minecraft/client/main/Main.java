// Stand-in for the game's start, with the Fabric Loader's part of it: makes the client, reads each
// fabric.mod.json on the classpath and calls its "main", then its "client" entrypoints, keeping the
// "modmenu" ones for the mod list. Then it reads the player's input from standard input, one command
// a line, runs one client tick after each and draws the open screen:
//   join sp FOLDER DIMENSION X Y Z | join mp ADDRESS DIMENSION X Y Z | leave
//   key NAME (a GLFW key name) | click X Y | drag X1 Y1 X2 Y2 | scroll X Y AMOUNT | type TEXT
//   modmenu | clipboard | quit
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import org.lwjgl.glfw.GLFW;

public class Main {
    private static Minecraft client;
    private static final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private static int mouseX;
    private static int mouseY;

    public static void main(String[] args) throws Exception {
        // Only a --gameDir given as the first two arguments is seen; the game's launcher accepts
        // its options in any order.
        File gameDirectory = new File(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
        gameDirectory.mkdirs();
        client = new Minecraft(gameDirectory);
        loadMods();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.equals("quit"); line = input.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                run(line);
                // One end-of-tick event runs per command line, not twenty each second as in the
                // game, so tick-driven code advances only as fast as commands arrive.
                for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
                    listener.onEndTick(client);
                }
                draw();
            }
        }
    }

    private static void loadMods() throws Exception {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "main")) {
                ((ModInitializer) entrypoint).onInitialize();
            }
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "modmenu")) {
                modMenuEntrypoints.add((ModMenuApi) entrypoint);
            }
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) throws Exception {
        List<Object> result = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                // Each entry must be a plain class name with a no-argument constructor, unlike
                // Fabric Loader, which also accepts "Class::member" references and objects naming
                // an adapter and a value.
                result.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return result;
    }

    private static void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        Screen screen = client.gui.screen;
        switch (words[0]) {
            case "join" -> join(words);
            case "leave" -> {
                client.level = null;
                client.player = null;
                client.singleplayerServer = null;
                client.currentServer = null;
                client.gui.setScreen(null);
            }
            case "key" -> {
                int key = GLFW.class.getField("GLFW_KEY_" + words[1]).getInt(null);
                // With a screen open, keys go to the screen; key mappings only work in the game.
                if (screen != null) {
                    screen.keyPressed(key);
                } else {
                    KeyMapping.click(key);
                }
            }
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) {
                    screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
                }
            }
            case "drag" -> {
                if (screen != null) {
                    int fromX = Integer.parseInt(words[1]);
                    int fromY = Integer.parseInt(words[2]);
                    mouseX = Integer.parseInt(words[3]);
                    mouseY = Integer.parseInt(words[4]);
                    screen.mouseClicked(new MouseButtonEvent(fromX, fromY, 0), false);
                    screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY, 0), mouseX - fromX, mouseY - fromY);
                    screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, 0));
                }
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) {
                    screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
                }
            }
            case "type" -> {
                if (screen != null) {
                    line.substring(line.indexOf("type ") + 5).chars().forEach(character -> screen.charTyped((char) character));
                }
            }
            case "modmenu" -> {
                for (ModMenuApi api : modMenuEntrypoints) {
                    // Every mod's factory is called and its screen shown in turn, so only the last
                    // one stays open, and each gets the screen open before the command as its
                    // parent; Mod Menu instead opens the screen of the one mod the player picks
                    // from its list.
                    client.gui.setScreen(api.getModConfigScreenFactory().create(screen));
                }
            }
            case "clipboard" -> System.out.println("[CLIPBOARD] " + GLFW.glfwGetClipboardString(client.getWindow().handle()));
            default -> System.out.println("unknown command: " + words[0]);
        }
    }

    private static void join(String[] words) throws Exception {
        if (words[1].equals("sp")) {
            Path saveFolder = client.gameDirectory.toPath().resolve("saves").resolve(words[2]);
            Files.createDirectories(saveFolder);
            client.singleplayerServer = new IntegratedServer(saveFolder);
            client.currentServer = null;
        } else {
            // A server that servers.dat does not list has no name.
            ServerData server = new ServerData("", words[2]);
            ServerList servers = new ServerList(client);
            servers.load();
            for (int i = 0; i < servers.size(); i++) {
                if (servers.get(i).ip.equals(words[2])) {
                    server = servers.get(i);
                }
            }
            client.currentServer = server;
            client.singleplayerServer = null;
        }
        client.level = new Level(Identifier.parse(words[3]));
        client.player = new LocalPlayer(Double.parseDouble(words[4]), Double.parseDouble(words[5]), Double.parseDouble(words[6]));
        client.gui.setScreen(null);
    }

    private static void draw() {
        Screen screen = client.gui.screen;
        if (screen == null) {
            System.out.println(client.level == null ? "(title screen)" : "(in game)");
        } else {
            System.out.println("[screen " + screen.getClass().getSimpleName() + "]");
            screen.extractRenderState(new GuiGraphicsExtractor(), mouseX, mouseY, 0);
        }
    }
}
