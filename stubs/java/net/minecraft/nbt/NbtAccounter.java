// Stand-in for the game's NBT size limit; the stand-in reads with no limit.
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
