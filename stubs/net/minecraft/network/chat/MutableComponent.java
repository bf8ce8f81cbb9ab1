// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

/**
 * Adds no append, style or formatting methods here, unlike Minecraft's MutableComponent.
 */
public class MutableComponent extends Component {
    MutableComponent(String key, String literal, Object[] args) { super(key, literal, args); }
}
