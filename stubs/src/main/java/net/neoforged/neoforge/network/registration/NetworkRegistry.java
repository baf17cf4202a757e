// Host stand-in (NeoForge): the registered payload types with their codecs and handlers.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    private static final Map<String, PayloadRegistration<?>> REGISTRATIONS = new HashMap<>();

    static void register(PayloadRegistration<?> registration, boolean toClient) {
        // Registering the same id for the same direction again silently replaces the earlier entry
        // here, while NeoForge rejects a duplicate payload registration.
        REGISTRATIONS.put(toClient + " " + registration.type().id(), registration);
    }

    public static PayloadRegistration<?> get(CustomPacketPayload.Type<?> type, boolean toClient) {
        PayloadRegistration<?> registration = REGISTRATIONS.get(toClient + " " + type.id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + type.id() + " is not registered towards the " + (toClient ? "client" : "server"));
        }
        return registration;
    }

    public record PayloadRegistration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
