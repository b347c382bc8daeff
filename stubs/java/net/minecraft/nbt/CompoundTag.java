// Stand-in for the game's NBT compound, over adventure-nbt's.
package net.minecraft.nbt;

import java.util.Optional;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public class CompoundTag {
    private final CompoundBinaryTag tag;

    public CompoundTag() {
        this(CompoundBinaryTag.empty());
    }

    CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tag.get(key) instanceof CompoundBinaryTag compound ? Optional.of(new CompoundTag(compound)) : Optional.empty();
    }

    public Optional<String> getString(String key) {
        return tag.get(key) instanceof StringBinaryTag string ? Optional.of(string.value()) : Optional.empty();
    }
}
