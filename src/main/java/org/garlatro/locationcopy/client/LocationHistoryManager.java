/*
 * Keeps a per-world history of copied locations and stores each world's history in its own
 * properties file in the game directory. Worlds are keyed by an id: "sp_" plus the cleaned
 * save-folder name, "mp_" plus the cleaned server address, or "unknown_world", which is never
 * written. The static list currentHistory caches the history for loadedWorldId. Every cached
 * operation first calls ensureLoaded, which reloads that list from disk when the active world
 * changes. The overloads that take a world id send the active world to the cached methods; any
 * other world is read from its file, changed, written back, and copied into the cache if it is the
 * cached world. Display names are stored next to the entries and refreshed from level.dat files
 * and the saved server list.
 */
package org.garlatro.locationcopy.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelResource;

public class LocationHistoryManager {
    /**
     * Upper limit on entries per world; addEntry removes the oldest entries from the end of the
     * list once it is exceeded.
     */
    private static final int MAX_HISTORY_SIZE = 200;
    private static final String HISTORY_DIR = "config/LocationCopy/history";

    /**
     * Id whose history is in currentHistory; it stays set after leaving a world, so rejoining that
     * world reuses the cache without reading the file again.
     */
    private static String loadedWorldId = null;
    /**
     * Recomputed from the running game on every ensureLoaded call.
     */
    private static String loadedDisplayName = null;
    /**
     * The name last written for loadedWorldId; ensureLoaded compares against it so it only
     * rewrites the file when the name has actually changed.
     */
    private static String lastPersistedDisplayName = null;

    /**
     * Ordered newest first, because addEntry inserts at index 0.
     */
    private static final List<LocationEntry> currentHistory = new ArrayList<>();

    /**
     * In singleplayer the parent of the world's root path is the save folder, so a folder "My
     * World" gives "sp_My World". In multiplayer the address "host:25565" gives "mp_host_25565".
     * Any exception, or having neither a local server nor a current server, gives "unknown_world".
     */
    public static String getCurrentWorldId() {
        Minecraft mc = Minecraft.getInstance();

        try {
            if (mc.hasSingleplayerServer() && mc.getSingleplayerServer() != null) {
                String folderName = mc.getSingleplayerServer()
                        .getWorldPath(LevelResource.ROOT)
                        .getParent()
                        .getFileName()
                        .toString();

                return "sp_" + sanitize(folderName);
            }

            if (mc.getCurrentServer() == null) {
                return "unknown_world";
            }

            return "mp_" + sanitize(mc.getCurrentServer().ip);
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown_world";
        }
    }

    /**
     * Replaces characters not allowed in Windows file names, and control characters, with "_",
     * then drops trailing spaces and dots. For example, " a:b. " is trimmed to "a:b.", then
     * becomes "a_b." and finally "a_b". Null input, or input that ends up empty, becomes
     * "unknown".
     */
    private static String sanitize(String input) {
        if (input == null) {
            return "unknown";
        }
        String result = input.trim();
        result = result.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
        result = result.replaceAll("[ .]+$", "");
        if (result.isEmpty()) {
            return "unknown";
        }
        return result;
    }

    /**
     * Creates the history directory if it is missing, even when the caller only wants to check
     * whether a file exists.
     */
    private static File getHistoryFile(String worldId) {
        File dir = new File(Minecraft.getInstance().gameDirectory, HISTORY_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, worldId + ".properties");
    }

    /**
     * Reloads the cache only when the world id differs from loadedWorldId. It then saves in two
     * cases: when a real world has just been entered and has no file yet, so the world shows up in
     * listWorldIds, or when the current display name is non-empty and differs from the one last
     * persisted, for example after a server entry was renamed.
     */
    private static void ensureLoaded() {
        String worldId = getCurrentWorldId();
        boolean changedWorld = !worldId.equals(loadedWorldId);

        if (changedWorld) {
            loadedWorldId = worldId;
            currentHistory.clear();
            currentHistory.addAll(readHistoryFromFile(worldId));
            lastPersistedDisplayName = readStoredDisplayName(worldId);
        }

        // Computed before the save checks, because the no-argument saveHistory writes this value.
        loadedDisplayName = computeCurrentDisplayName();

        boolean needsSave = false;
        if (changedWorld && !"unknown_world".equals(worldId) && !getHistoryFile(worldId).exists()) {
            needsSave = true;
        }
        if (!"unknown_world".equals(worldId)
                && loadedDisplayName != null
                && !loadedDisplayName.isEmpty()
                && !loadedDisplayName.equals(lastPersistedDisplayName)) {
            needsSave = true;
        }
        if (needsSave) {
            saveHistory();
        }
    }

    /**
     * Needs a loaded level, so a matching id seen from the menu is still handled through the file
     * rather than the cache.
     */
    private static boolean isCurrentlyActiveWorld(String worldId) {
        return worldId != null
                && Minecraft.getInstance().level != null
                && worldId.equals(getCurrentWorldId());
    }

    /**
     * Does nothing without a loaded level; otherwise it loads the cache and writes the world's
     * file if needed.
     */
    public static void ensureCurrentWorldRegistered() {
        if (Minecraft.getInstance().level == null) {
            return;
        }
        ensureLoaded();
    }

    /**
     * Returns the level name in singleplayer. In multiplayer it returns the server-list name, or
     * the address when the name is empty. It returns null when no world is active, the
     * singleplayer name is empty, or an exception is thrown.
     */
    private static String computeCurrentDisplayName() {
        Minecraft mc = Minecraft.getInstance();
        try {
            if (mc.hasSingleplayerServer() && mc.getSingleplayerServer() != null) {
                String levelName = mc.getSingleplayerServer().getWorldData().getLevelName();
                if (levelName == null || levelName.isEmpty()) {
                    return null;
                }
                return levelName;
            }
            if (mc.getCurrentServer() == null) {
                return null;
            }
            String name = mc.getCurrentServer().name;
            if (name != null && !name.isEmpty()) {
                return name;
            }
            return mc.getCurrentServer().ip;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a copy, so callers cannot change the cache by editing the list.
     */
    public static List<LocationEntry> getHistory() {
        ensureLoaded();
        return new ArrayList<>(currentHistory);
    }

    /**
     * New entries go to index 0. At the limit, adding to 200 entries gives 201, and the loop
     * removes index 200, which is the oldest entry. Every add writes the file.
     */
    public static void addEntry(String worldName, double x, double y, double z, String formatted) {
        ensureLoaded();

        LocationEntry entry = new LocationEntry(worldName, x, y, z, formatted, System.currentTimeMillis());
        currentHistory.add(0, entry);

        while (currentHistory.size() > MAX_HISTORY_SIZE) {
            currentHistory.remove(currentHistory.size() - 1);
        }

        saveHistory();
    }

    /**
     * Indexes follow the newest-first order; an index out of range is ignored and nothing is
     * saved.
     */
    public static void removeEntry(int index) {
        ensureLoaded();
        if (index >= 0 && index < currentHistory.size()) {
            currentHistory.remove(index);
            saveHistory();
        }
    }

    public static void setNote(int index, String note) {
        ensureLoaded();
        if (index >= 0 && index < currentHistory.size()) {
            // Entries are mutable objects shared with the cache, so the note is changed in place
            // before the list is saved.
            currentHistory.get(index).note = (note == null) ? "" : note;
            saveHistory();
        }
    }

    public static void clearHistory() {
        ensureLoaded();
        currentHistory.clear();
        saveHistory();
    }

    /**
     * Deletes history files whose world no longer exists: "unknown_world", "sp_" ids with no
     * matching save folder, and "mp_" ids with no matching server-list entry. Files with any other
     * prefix are kept. Existing ids are built with the same sanitize call, so they match the file
     * names.
     */
    public static void cleanupOrphanedWorlds() {
        File historyDir = new File(Minecraft.getInstance().gameDirectory, HISTORY_DIR);
        File[] files = historyDir.listFiles((parent, fileName) -> fileName.endsWith(".properties"));
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null) {
            return;
        }

        Set<String> existingSaveFolders = getExistingSingleplayerFolderIds();
        Set<String> existingServerAddresses = getExistingMultiplayerAddressIds();

        for (File file : files) {
            String name = file.getName();
            // Removes the extension, so "sp_World.properties" gives "sp_World".
            String worldId = name.substring(0, name.length() - ".properties".length());

            if ("unknown_world".equals(worldId)) {
                file.delete();
                continue;
            }

            // The cached world is kept even when it has no save folder or server-list entry.
            if (worldId.equals(loadedWorldId)) {
                continue;
            }

            boolean shouldDelete = false;

            if (worldId.startsWith("sp_")) {
                shouldDelete = !existingSaveFolders.contains(worldId);
            } else if (worldId.startsWith("mp_")) {
                shouldDelete = !existingServerAddresses.contains(worldId);
            }

            if (shouldDelete) {
                file.delete();
            }
        }
    }

    private static Set<String> getExistingSingleplayerFolderIds() {
        Set<String> ids = new HashSet<>();
        try {
            File savesDir = new File(Minecraft.getInstance().gameDirectory, "saves");
            File[] worldDirs = savesDir.listFiles(File::isDirectory);
            if (worldDirs != null) {
                for (File dir : worldDirs) {
                    ids.add("sp_" + sanitize(dir.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Builds a new ServerList and loads it, so the result reflects the server list as saved, not
     * any list held by a screen.
     */
    private static Set<String> getExistingMultiplayerAddressIds() {
        Set<String> ids = new HashSet<>();
        try {
            ServerList serverList = new ServerList(Minecraft.getInstance());
            serverList.load();
            int count = serverList.size();
            for (int i = 0; i < count; i++) {
                ServerData data = serverList.get(i);
                ids.add("mp_" + sanitize(data.ip));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Updates stored display names for worlds other than the cached one; the cached world's name
     * is kept current by ensureLoaded.
     */
    public static void refreshDisplayNamesFromDisk() {
        refreshSingleplayerDisplayNames();
        refreshMultiplayerDisplayNames();
    }

    private static void refreshSingleplayerDisplayNames() {
        try {
            File savesDir = new File(Minecraft.getInstance().gameDirectory, "saves");
            File[] worldDirs = savesDir.listFiles(File::isDirectory);
            if (worldDirs == null) {
                return;
            }

            for (File dir : worldDirs) {
                String worldId = "sp_" + sanitize(dir.getName());

                if (worldId.equals(loadedWorldId)) {
                    continue;
                }

                // Only worlds that already have history are updated; saving would otherwise create
                // a file for every save folder or server.
                if (!getHistoryFile(worldId).exists()) {
                    continue;
                }

                String levelName = readSingleplayerLevelName(dir);
                if (levelName == null || levelName.isEmpty()) {
                    continue;
                }

                updateStoredDisplayNameIfChanged(worldId, levelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the compressed NBT file level.dat, or level.dat_old when level.dat is missing, and
     * takes Data.LevelName. A missing file, an empty name or any read error gives null.
     */
    private static String readSingleplayerLevelName(File worldDir) {
        File levelDat = new File(worldDir, "level.dat");
        if (!levelDat.exists()) {
            levelDat = new File(worldDir, "level.dat_old");
        }
        if (!levelDat.exists()) {
            return null;
        }

        try {
            CompoundTag root = NbtIo.readCompressed(levelDat.toPath(), NbtAccounter.unlimitedHeap());
            CompoundTag data = root.getCompound("Data").orElse(new CompoundTag());
            String name = data.getString("LevelName").orElse(null);
            return (name != null && !name.isEmpty()) ? name : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void refreshMultiplayerDisplayNames() {
        try {
            ServerList serverList = new ServerList(Minecraft.getInstance());
            serverList.load();
            int count = serverList.size();
            for (int i = 0; i < count; i++) {
                ServerData data = serverList.get(i);
                String worldId = "mp_" + sanitize(data.ip);

                if (worldId.equals(loadedWorldId)) {
                    continue;
                }

                if (!getHistoryFile(worldId).exists()) {
                    continue;
                }

                String name = data.name;
                if (name != null && !name.isEmpty()) {
                    updateStoredDisplayNameIfChanged(worldId, name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the file with its current entries and the new name, then refreshes the cache if
     * this is the cached world.
     */
    private static void updateStoredDisplayNameIfChanged(String worldId, String newName) {
        String stored = readStoredDisplayName(worldId);
        if (!newName.equals(stored)) {
            List<LocationEntry> list = readHistoryFromFile(worldId);
            saveHistory(worldId, list, newName);
            syncCacheIfSameWorld(worldId, list);
        }
    }

    /**
     * Returns ids ordered from most recently used to least, leaving out "unknown_world".
     */
    public static List<String> listWorldIds() {
        List<String> ids = new ArrayList<>();
        File dir = new File(Minecraft.getInstance().gameDirectory, HISTORY_DIR);
        File[] files = dir.listFiles((parent, fileName) -> fileName.endsWith(".properties"));
        if (files == null) {
            return ids;
        }

        Arrays.sort(files, (first, second) ->
                Long.compare(getLastSavedTimestamp(second), getLastSavedTimestamp(first))
        );

        for (File f : files) {
            String name = f.getName();
            String worldId = name.substring(0, name.length() - ".properties".length());
            if (!"unknown_world".equals(worldId)) {
                ids.add(worldId);
            }
        }
        return ids;
    }

    /**
     * The entry at index 0 is the newest, so its time is the world's last use. An empty history,
     * an unreadable file or an unparsable time falls back to the file's modification time.
     */
    private static long getLastSavedTimestamp(File file) {
        try {
            Properties properties = new Properties();
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                properties.load(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
            }
            String timeStr = properties.getProperty("entry.0.time", null);
            if (timeStr != null) {
                return Long.parseLong(timeStr);
            }
        } catch (Exception e) {
        }
        return file.lastModified();
    }

    /**
     * Appends a translated singleplayer or multiplayer label. With no stored name, substring(3)
     * removes the prefix, so "mp_host_25565" shows as "host_25565" plus the label. Ids with
     * neither prefix are returned unchanged.
     */
    public static String getDisplayName(String worldId) {
        if (worldId == null) {
            return "Unknown";
        }

        String stored = readStoredDisplayName(worldId);

        if (worldId.startsWith("sp_")) {
            String base = (stored != null && !stored.isEmpty()) ? stored : worldId.substring(3);
            return base + " (" + Component.translatable("gui.settings.locationWorldList.singleplayer").getString() + ")";
        }
        if (worldId.startsWith("mp_")) {
            String base = (stored != null && !stored.isEmpty()) ? stored : worldId.substring(3);
            return base + " (" + Component.translatable("gui.settings.locationWorldList.multiplayer").getString() + ")";
        }
        return worldId;
    }

    /**
     * Returns null when the file is missing, cannot be read, or has no meta.displayName key.
     */
    private static String readStoredDisplayName(String worldId) {
        File file = getHistoryFile(worldId);
        if (!file.exists()) {
            return null;
        }

        Properties properties = new Properties();
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            properties.load(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty("meta.displayName", null);
    }

    public static List<LocationEntry> getHistory(String worldId) {
        // The cache is authoritative for the active world, because changes are written from it.
        if (isCurrentlyActiveWorld(worldId)) {
            return new ArrayList<>(currentHistory);
        }
        return readHistoryFromFile(worldId);
    }

    public static void removeEntry(String worldId, int index) {
        if (isCurrentlyActiveWorld(worldId)) {
            // Delegates so that ensureLoaded runs and the change goes through the cache.
            removeEntry(index);
            return;
        }
        List<LocationEntry> list = readHistoryFromFile(worldId);
        if (index >= 0 && index < list.size()) {
            list.remove(index);
            saveHistory(worldId, list);
            syncCacheIfSameWorld(worldId, list);
        }
    }

    public static void setNote(String worldId, int index, String note) {
        if (isCurrentlyActiveWorld(worldId)) {
            setNote(index, note);
            return;
        }
        List<LocationEntry> list = readHistoryFromFile(worldId);
        if (index >= 0 && index < list.size()) {
            list.get(index).note = (note == null) ? "" : note;
            saveHistory(worldId, list);
            syncCacheIfSameWorld(worldId, list);
        }
    }

    public static void clearHistory(String worldId) {
        if (isCurrentlyActiveWorld(worldId)) {
            clearHistory();
            return;
        }
        // Writing an empty list with a null name keeps the stored display name, because
        // saveHistory falls back to the name already on disk.
        List<LocationEntry> empty = new ArrayList<>();
        saveHistory(worldId, empty);
        syncCacheIfSameWorld(worldId, empty);
    }

    /**
     * Needed because loadedWorldId outlives the session: without this, rejoining the world would
     * show the old cached list, since ensureLoaded does not reload an unchanged id.
     */
    private static void syncCacheIfSameWorld(String worldId, List<LocationEntry> updatedList) {
        if (worldId != null && worldId.equals(loadedWorldId)) {
            currentHistory.clear();
            currentHistory.addAll(updatedList);
        }
    }

    /**
     * Writes the cache under the id of the world running now and records the name written, so
     * ensureLoaded does not save the same name again.
     */
    private static void saveHistory() {
        saveHistory(getCurrentWorldId(), currentHistory, loadedDisplayName);
        lastPersistedDisplayName = loadedDisplayName;
    }

    /**
     * A null name means keep whatever name the file already holds.
     */
    private static void saveHistory(String worldId, List<LocationEntry> list) {
        saveHistory(worldId, list, null);
    }

    /**
     * Replaces the whole file. A missing name is read from the old file first, so the name is not
     * lost; it must be read before the file is overwritten.
     */
    private static void saveHistory(String worldId, List<LocationEntry> list, String displayNameOrNull) {
        if ("unknown_world".equals(worldId)) {
            return;
        }

        File file = getHistoryFile(worldId);
        Properties properties = new Properties();

        String displayName = displayNameOrNull;
        if (displayName == null || displayName.isEmpty()) {
            displayName = readStoredDisplayName(worldId);
        }
        if (displayName != null && !displayName.isEmpty()) {
            properties.setProperty("meta.displayName", displayName);
        }

        // The reader loops only over indexes 0 to count minus 1, so count must match the number of
        // entries written.
        properties.setProperty("count", String.valueOf(list.size()));

        for (int i = 0; i < list.size(); i++) {
            LocationEntry e = list.get(i);
            properties.setProperty("entry." + i + ".world", e.worldName);
            properties.setProperty("entry." + i + ".x", String.valueOf(e.x));
            properties.setProperty("entry." + i + ".y", String.valueOf(e.y));
            properties.setProperty("entry." + i + ".z", String.valueOf(e.z));
            properties.setProperty("entry." + i + ".formatted", e.formatted);
            properties.setProperty("entry." + i + ".time", String.valueOf(e.timestamp));
            properties.setProperty("entry." + i + ".note", (e.note == null) ? "" : e.note);
        }

        // Write errors are only printed, so the cache and the file can disagree afterwards.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
             OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8)) {
            properties.store(writer, "Acme LocationCopy - " + worldId + " 좌표 기록");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file, a read error or an invalid count gives an empty or shorter list. Missing
     * keys take defaults.
     */
    private static List<LocationEntry> readHistoryFromFile(String worldId) {
        List<LocationEntry> result = new ArrayList<>();
        File file = getHistoryFile(worldId);
        if (!file.exists()) {
            return result;
        }

        Properties properties = new Properties();
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            properties.load(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        int count;
        try {
            count = Integer.parseInt(properties.getProperty("count", "0"));
        } catch (NumberFormatException e) {
            count = 0;
        }

        // An entry with an unparsable number is skipped, and later entries move up. For example,
        // with count 3 and a bad entry.1.x, the result holds the old entries 0 and 2 at indexes 0
        // and 1.
        for (int i = 0; i < count; i++) {
            try {
                String world = properties.getProperty("entry." + i + ".world", "Unknown");
                double x = Double.parseDouble(properties.getProperty("entry." + i + ".x", "0"));
                double y = Double.parseDouble(properties.getProperty("entry." + i + ".y", "0"));
                double z = Double.parseDouble(properties.getProperty("entry." + i + ".z", "0"));
                String formatted = properties.getProperty("entry." + i + ".formatted", "");
                long time = Long.parseLong(properties.getProperty("entry." + i + ".time", "0"));
                String note = properties.getProperty("entry." + i + ".note", "");
                result.add(new LocationEntry(world, x, y, z, formatted, time, note));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
}
