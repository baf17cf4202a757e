// Host stand-in (DataFixerUpper): the codec a block kind names through codec(); nothing here reads or writes with it.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
