// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer with the game's encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's, it wraps no Netty buffer and holds no registry access.
 */
public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writer, reader;

    public void writeByte(int b) {
        if (writer == bytes.length) bytes = Arrays.copyOf(bytes, writer * 2);
        bytes[writer++] = (byte) b;
    }

    public int readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("No bytes left to read");
        return bytes[reader++];
    }

    public void writeBoolean(boolean v) { writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public void writeLong(long v) { for (int i = 56; i >= 0; i -= 8) writeByte((int) (v >>> i)); }
    public long readLong() { long v = 0; for (int i = 0; i < 8; i++) v = v << 8 | (readByte() & 0xFF); return v; }

    /** Seven bits a byte, low bits first, the high bit set while more follow. */
    public void writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) { writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
        writeByte((int) v);
    }

    public long readVarLong() {
        long v = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            int b = readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarLong too big");
    }

    public void writeVarInt(int v) { writeVarLong(v & 0xFFFFFFFFL); }
    /**
     * Reads up to ten bytes, keeping the low 32 bits; Minecraft rejects a VarInt over five bytes.
     */
    public int readVarInt() { return (int) readVarLong(); }

    public void writeUUID(UUID id) { writeLong(id.getMostSignificantBits()); writeLong(id.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public void writeUtf(String s, int maxLength) {
        // Only characters are counted; Minecraft also rejects over three encoded bytes per allowed
        // character.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        for (byte b : utf) writeByte(b);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length < 0 || length > maxLength * 3 || length > writer - reader) throw new IllegalStateException("Invalid string length " + length);
        String s = new String(bytes, reader, length, StandardCharsets.UTF_8);
        reader += length;
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        return s;
    }

    public void writeResourceLocation(ResourceLocation id) { writeUtf(id.toString(), 32767); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf(32767)); }
}
