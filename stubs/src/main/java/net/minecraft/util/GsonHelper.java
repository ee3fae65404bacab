// Stand-in for Minecraft's GsonHelper: typed reads from Gson objects that throw on a wrong type.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    public static JsonObject m_13918_(JsonElement element, String name) {
        if (element != null && element.isJsonObject()) return element.getAsJsonObject();
        // Error messages print the element itself, where the game names only its type.
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + element);
    }

    public static JsonObject m_13930_(JsonObject object, String key) {
        if (!object.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
        return m_13918_(object.get(key), key);
    }

    public static String m_13805_(JsonElement element, String name) {
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) return element.getAsString();
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + element);
    }

    public static String m_13906_(JsonObject object, String key) {
        if (!object.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a string");
        return m_13805_(object.get(key), key);
    }

    public static String m_13851_(JsonObject object, String key, String fallback) {
        return object.has(key) ? m_13805_(object.get(key), key) : fallback;
    }

    public static int m_13824_(JsonObject object, String key, int fallback) {
        if (!object.has(key)) return fallback;
        JsonElement e = object.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsInt();
        throw new JsonSyntaxException("Expected " + key + " to be an int, was " + e);
    }

    public static float m_13820_(JsonObject object, String key, float fallback) {
        if (!object.has(key)) return fallback;
        JsonElement e = object.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsFloat();
        throw new JsonSyntaxException("Expected " + key + " to be a float, was " + e);
    }

    public static JsonArray m_13933_(JsonObject object, String key) {
        JsonElement e = object.get(key);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        // A missing key falls through to the type error, not the game's "Missing" message.
        throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
    }
}
