// Stand-in for the game's singleplayer server: a save folder under <gameDir>/saves/, named by its
// level.dat (Data.LevelName), else by the folder.
package net.minecraft.client.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final Path worldDirectory;
    private final WorldData worldData;

    /**
     * Unlike the game, whose server is handed world data already loaded from the save, this stub
     * reads level.dat itself when constructed.
     */
    public IntegratedServer(Path worldDirectory) throws IOException {
        this.worldDirectory = worldDirectory;
        String levelName = worldDirectory.getFileName().toString();
        Path levelDat = worldDirectory.resolve("level.dat");
        if (Files.exists(levelDat)) {
            levelName = NbtIo.readCompressed(levelDat, NbtAccounter.unlimitedHeap()).getCompound("Data")
                    .flatMap(data -> data.getString("LevelName")).orElse(levelName);
        }
        this.worldData = new WorldData(levelName);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.id());
    }

    public WorldData getWorldData() {
        return worldData;
    }
}
