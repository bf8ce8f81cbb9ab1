// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:overworld.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // Invalid text throws IllegalArgumentException here, whereas Minecraft throws
        // ResourceLocationException.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+"))
            throw new IllegalArgumentException("Invalid resource location: " + namespace + ":" + path);
        return new ResourceLocation(namespace, path);
    }

    /** Without a namespace the id is in "minecraft". */
    public static ResourceLocation parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? fromNamespaceAndPath("minecraft", text)
                : fromNamespaceAndPath(text.substring(0, colon), text.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String text) {
        try { return parse(text); } catch (IllegalArgumentException e) { return null; }
    }

    @Override public String toString() { return namespace + ":" + path; }
}
