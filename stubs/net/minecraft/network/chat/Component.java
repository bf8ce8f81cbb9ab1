// Stand-in for Minecraft's Component: literal or translated text, resolved from the loaded lang files.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.google.gson.Gson;

public class Component {
    /**
     * Only these three vanilla keys are built in; the game loads every vanilla translation.
     */
    private static final Map<String, String> LANGUAGE = new HashMap<>(Map.of(
            "deathScreen.title", "You Died!", "deathScreen.respawn", "Respawn", "deathScreen.titleScreen", "Title Screen"));
    private final String key, literal;
    private final Object[] args;

    Component(String key, String literal, Object[] args) { this.key = key; this.literal = literal; this.args = args; }

    public static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, null, args); }
    public static MutableComponent literal(String text) { return new MutableComponent(null, text, new Object[0]); }
    public static MutableComponent empty() { return literal(""); }

    /** Adds a namespace's en_us.json from the classpath, as the client does for each loaded mod. */
    @SuppressWarnings("unchecked")
    public static void loadLanguage(String namespace) {
        var in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in != null) LANGUAGE.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
    }

    /** A missing key shows as itself; component arguments are resolved too. */
    public String getString() {
        if (key == null) return literal;
        Object[] resolved = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        return String.format(LANGUAGE.getOrDefault(key, key), resolved);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Component c && Objects.equals(key, c.key) && Objects.equals(literal, c.literal) && Arrays.equals(args, c.args);
    }

    @Override public int hashCode() { return Objects.hash(key, literal, Arrays.hashCode(args)); }
    @Override public String toString() { return getString(); }
}
