// Stand-in for the game's typed key, such as a level's dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
