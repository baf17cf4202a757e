// Host stand-in (NeoForge): what a payload handler knows about the receiving side.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the task on the main thread; the host has only that one, so it runs at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
