// Stand-in for the game's text component: literal text, or a key looked up in the language files,
// assets/<id>/lang/en_us.json of the game ("minecraft") and of each mod on the classpath.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component nullToEmpty(String text) {
        return literal(text == null ? "" : text);
    }

    public String getString() {
        return translatable ? language().getOrDefault(text, text) : text;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            for (JsonElement mod : read("fabric.mod.json")) {
                namespaces.add(mod.getAsJsonObject().get("id").getAsString());
            }
            for (String namespace : namespaces) {
                // Only the en_us files are read, so a key always gets its English text, unlike the
                // game, which uses the chosen language and falls back to English.
                for (JsonElement file : read("assets/" + namespace + "/lang/en_us.json")) {
                    file.getAsJsonObject().entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
        }
        return language;
    }

    private static List<JsonElement> read(String resource) {
        List<JsonElement> result = new ArrayList<>();
        try {
            for (URL url : Collections.list(Component.class.getClassLoader().getResources(resource))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    result.add(JsonParser.parseReader(reader));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }
}
