// Stand-in for Minecraft's NarratedElementType.
package net.minecraft.client.gui.narration;

/**
 * Minecraft's enum also has POSITION and HINT.
 */
public enum NarratedElementType { TITLE, USAGE }
