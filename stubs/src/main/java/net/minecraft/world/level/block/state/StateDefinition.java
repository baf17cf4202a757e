// Host stand-in (Minecraft): every state of a block, one per combination of property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        List<Map<Property<?>, Comparable<?>>> all = List.of(Map.of());
        for (Property<?> property : properties) {
            all = all.stream().flatMap(partial -> property.getPossibleValues().stream().map(value -> {
                Map<Property<?>, Comparable<?>> values = new HashMap<>(partial);
                values.put(property, value);
                return values;
            })).toList();
        }
        all.forEach(values -> states.put(values, factory.apply(owner, Collections.unmodifiableMap(values))));
    }

    public S any() {
        return states.values().iterator().next();
    }

    S getState(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * This stub does not refuse a property added twice, unlike Minecraft, whose builder throws
         * for a duplicate property name.
         */
        public Builder<O, S> add(Property<?>... properties) {
            Collections.addAll(this.properties, properties);
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
