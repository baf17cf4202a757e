// Host stand-in (Minecraft): a literal or translatable text.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Fills %s, %d (in turn) and %1$s (by position); %% gives %. Placeholders without an argument stay as written. */
    @Override
    public String getString() {
        if (text != null) {
            return text;
        }
        Matcher m = FORMAT.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index < 0 || index >= args.length ? m.group()
                        : args[index] instanceof Component c ? c.getString() : (String) args[index];
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        return m.appendTail(sb).toString();
    }

    /** Texts compare by what they read, so named stacks stay equal after the codec. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Component c && getString().equals(c.getString());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }
}
