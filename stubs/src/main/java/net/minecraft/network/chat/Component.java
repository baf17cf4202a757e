// Host stand-in (Minecraft): chat text, literal or translated through the language files.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: translations resolved, arguments filled in. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** Arguments that are Components stay components; any other argument is kept as its String.valueOf text. */
    static MutableComponent translatable(String key, Object... args) {
        Object[] kept = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            kept[i] = args[i] instanceof Component ? args[i] : String.valueOf(args[i]);
        }
        return new MutableComponent(null, key, kept);
    }
}
