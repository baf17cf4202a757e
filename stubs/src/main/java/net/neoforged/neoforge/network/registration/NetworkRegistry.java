// Host stand-in (NeoForge): the registered payload types with their codecs and handlers.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    private static final Map<ResourceLocation, PayloadRegistration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, PayloadRegistration<?>> TO_SERVER = new HashMap<>();

    static <T extends CustomPacketPayload> void register(PayloadRegistration<T> registration, boolean toClient) {
        Map<ResourceLocation, PayloadRegistration<?>> map = toClient ? TO_CLIENT : TO_SERVER;
        if (map.putIfAbsent(registration.type().id(), registration) != null) {
            throw new IllegalStateException("Duplicate payload registration " + registration.type().id());
        }
    }

    /** The registration of a payload sent towards the client (toClient) or the server; throws if there is none. */
    public static PayloadRegistration<?> get(CustomPacketPayload.Type<?> type, boolean toClient) {
        PayloadRegistration<?> registration = (toClient ? TO_CLIENT : TO_SERVER).get(type.id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + type.id() + " is not registered to be sent to the "
                    + (toClient ? "client" : "server"));
        }
        return registration;
    }

    public record PayloadRegistration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
