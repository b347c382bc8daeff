// Stand-in for the game's server list, read from <gameDir>/servers.dat (uncompressed NBT: a list
// "servers" of compounds with "name" and "ip").
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.client.Minecraft;

public class ServerList {
    private final Minecraft minecraft;
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void load() {
        servers.clear();
        Path file = minecraft.gameDirectory.toPath().resolve("servers.dat");
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (BinaryTag tag : BinaryTagIO.reader().read(file).getList("servers")) {
                CompoundBinaryTag server = (CompoundBinaryTag) tag;
                // Reads only the name and ip of each entry, where the game also reads fields such
                // as hidden and icon and leaves hidden entries out of this list.
                servers.add(new ServerData(server.getString("name"), server.getString("ip")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int size() {
        return servers.size();
    }

    public ServerData get(int index) {
        return servers.get(index);
    }
}
