/*
 * Compares a fixed list of mods against the newest builds listed on a remote server and, once the
 * user agrees, downloads them into the mods folder. checkForUpdates runs performUpdateCheck off
 * the client thread. That method reads each mod's local version from jar file names, asks
 * RemoteVersionFetcher for the newest remote one, records the newer ones in availableUpdates and
 * opens UpdatePromptScreen. downloadAllUpdates later walks that map, fetches each jar, has
 * JarManager remove older copies, and records the outcome in updatedMods and updatesDownloaded.
 * hasUpdates and getUpdatedMods expose those results to the notification logic.
 */
package com.elrolio.core.client.updater;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.slf4j.Logger;

public class ModAutoUpdater {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Only these ids are checked, and a listed mod with no local jar is skipped rather than
     * installed.
     */
    private static final List<String> MONITORED_MODS = Arrays.asList(
        "crafting-dead-core",
        "crafting-dead-decoration", 
        "crafting-dead-immerse",
        "crafting-dead-survival",
        "rocket-connector"
    );
    
    /**
     * Names take the form id-gameVersion-modVersion.jar with an optional "-all" suffix. For
     * example, "some-mod-1.18.2-1.4.0.jar" gives the groups "some-mod", "1.18.2" and "1.4.0", and
     * the mod version may have three to five numeric parts. An id with digits or capitals does not
     * match.
     */
    private static final Pattern LOCAL_VERSION_PATTERN = Pattern.compile(
        "([a-z\\-]+)-(\\d+\\.\\d+\\.\\d+)-(\\d+\\.\\d+\\.\\d+(?:\\.\\d+)?(?:\\.\\d+)?)(?:-all)?\\.jar"
    );
    
    /**
     * Set when a download completes and never reset, so hasUpdates stays true for the rest of the
     * session.
     */
    private static boolean updatesDownloaded = false;
    private static final List<String> updatedMods = new ArrayList<>();
    /**
     * Filled by performUpdateCheck and read by downloadAllUpdates; the prompt screen is handed
     * this same map instance.
     */
    private static final Map<String, UpdateInfo> availableUpdates = new HashMap<>();
    
    public static void checkForUpdates() {
        LOGGER.info("Starting auto-updater for Crafting Dead mods...");
        
        // Run asynchronously
        CompletableFuture.runAsync(() -> {
            try {
                performUpdateCheck();
            } catch (Exception e) {
                LOGGER.error("Error during update check", e);
            }
        });
    }
    
    /**
     * Downloads all available updates
     */
    public static void downloadAllUpdates() {
        // Checked on the caller's thread before going async. An empty map means either no check
        // has run or nothing was newer.
        if (availableUpdates.isEmpty()) {
            LOGGER.info("No updates to download.");
            return;
        }
        
        CompletableFuture.runAsync(() -> {
            try {
                File modsFolder = getModsFolder();
                if (modsFolder == null) {
                    LOGGER.error("Mods folder not found!");
                    return;
                }
                
                LOGGER.info("Downloading {} updates...", availableUpdates.size());
                
                // Mods download one after another; a failure for one is logged and the loop moves
                // on, so a partial set can still be reported.
                for (Map.Entry<String, UpdateInfo> entry : availableUpdates.entrySet()) {
                    String modId = entry.getKey();
                    UpdateInfo info = entry.getValue();
                    
                    try {
                        performDownload(modId, info, modsFolder);
                    } catch (Exception e) {
                        LOGGER.error("Failed to download update for {}", modId, e);
                    }
                }
                
                // True if this run, or any earlier one, completed at least one download.
                if (updatesDownloaded) {
                    LOGGER.info("All updates downloaded successfully.");
                    LOGGER.info("Updated mods: {}", String.join(", ", updatedMods));
                    
                    // Show notification screen
                    Minecraft.m_91087_().execute(() -> {
                        Screen currentScreen = Minecraft.m_91087_().f_91080_;
                        Minecraft.m_91087_().m_91152_(new UpdateNotificationScreen(currentScreen, updatedMods));
                    });
                }
                
            } catch (Exception e) {
                LOGGER.error("Error during update download", e);
            }
        });
    }
    
    private static void performUpdateCheck() {
        File modsFolder = getModsFolder();
        if (modsFolder == null || !modsFolder.exists()) {
            LOGGER.error("Mods folder not found!");
            return;
        }
        
        LOGGER.info("Checking for updates in: {}", modsFolder.getAbsolutePath());
        
        // Cleared first so a repeated check does not keep entries from an earlier run.
        availableUpdates.clear();
        
        // Check for updates (don't download yet - wait for the user to confirm)
        for (String modId : MONITORED_MODS) {
            try {
                checkForModUpdate(modId, modsFolder);
            } catch (Exception e) {
                LOGGER.error("Failed to check mod: {}", modId, e);
            }
        }
        
        if (!availableUpdates.isEmpty()) {
            LOGGER.info("{} mod update(s) available. Prompting user...", availableUpdates.size());
            
            // Show prompt screen asking user if they want to update
            Minecraft.m_91087_().execute(() -> {
                Screen currentScreen = Minecraft.m_91087_().f_91080_;
                Minecraft.m_91087_().m_91152_(new UpdatePromptScreen(currentScreen, availableUpdates));
            });
        } else {
            LOGGER.info("All mods are up to date.");
        }
    }
    
    private static void checkForModUpdate(String modId, File modsFolder) {
        LOGGER.info("Checking updates for {}...", modId);
        
        // Get local version
        ModVersion localVersion = getLocalVersion(modId, modsFolder);
        // No matching 1.18.2 jar for this id means no update is offered.
        if (localVersion == null) {
            LOGGER.info("Mod {} not found locally, skipping update check.", modId);
            return;
        }
        
        LOGGER.info("Local version: {}", localVersion.version);
        
        // Get remote version from CDN
        String remoteVersion = RemoteVersionFetcher.getLatestVersion(modId);
        if (remoteVersion == null) {
            LOGGER.warn("Could not fetch remote version for {}", modId);
            return;
        }
        
        LOGGER.info("Remote version: {}", remoteVersion);
        
        // Compare versions
        if (VersionComparator.isNewer(remoteVersion, localVersion.version)) {
            LOGGER.info("Update available! {} -> {}", localVersion.version, remoteVersion);
            
            // Store update info for later download
            availableUpdates.put(modId, new UpdateInfo(localVersion, remoteVersion));
        } else {
            LOGGER.info("Mod {} is up to date.", modId);
        }
    }
    
    private static void performDownload(String modId, UpdateInfo info, File modsFolder) {
        String newVersion = info.remoteVersion;
        ModVersion oldVersion = info.localVersion;
        
        try {
            // Get download URL
            String downloadUrl = RemoteVersionFetcher.getDownloadUrl(modId, newVersion);
            if (downloadUrl == null) {
                LOGGER.error("Could not get download URL for {} version {}", modId, newVersion);
                return;
            }
            
            // Determine new filename
            String newFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
            File newFile = new File(modsFolder, newFileName);
            
            // Download the new JAR
            LOGGER.info("Downloading update from: {}", downloadUrl);
            LOGGER.info("Saving to: {}", newFileName);
            
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // 15 s to connect and 30 s per read; the read timeout applies to each blocking read,
            // not to the whole transfer.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("User-Agent", "ElroLio-ModUpdater/1.0");
            
            // Any status other than 200 ends this mod's update before any file is created.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LOGGER.error("Failed to download update. HTTP {}", responseCode);
                return;
            }
            
            // Download file
            try (InputStream in = conn.getInputStream();
                 FileOutputStream out = new FileOutputStream(newFile)) {
                
                byte[] buffer = new byte[8192];
                int bytesRead;
                long totalBytes = 0;
                
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                    totalBytes += bytesRead;
                }
                // getContentLengthLong returns -1 when the server sends no length, and the check
                // is then skipped. Otherwise a short body, say 700000 of 1000000 bytes, is treated
                // as a failure.
                if (conn.getContentLengthLong() >= 0 && totalBytes != conn.getContentLengthLong()) {
                    throw new IOException("Download ended after " + totalBytes + " of " + conn.getContentLengthLong() + " bytes");
                }
                
                LOGGER.info("Downloaded {} bytes to {}", totalBytes, newFileName);
            } catch (IOException e) {
                // Removes the partial jar so it is not left in the mods folder. The rethrow lands
                // in the outer catch, which logs it and skips deleting old versions.
                newFile.delete();
                throw e;
            }
            
            // Use JarManager to delete old versions
            int deletedCount = JarManager.deleteOldVersions(modId, modsFolder.toPath());
            LOGGER.info("Deleted {} old version(s) of {}", deletedCount, modId);
            
            updatesDownloaded = true;
            // Entries read like "some-mod (1.4.0 → 1.5.0)" and are what the notification screen
            // later receives.
            updatedMods.add(modId + " (" + oldVersion.version + " → " + newVersion + ")");
            
            LOGGER.info("Update completed for {}!", modId);
            
        } catch (Exception e) {
            LOGGER.error("Failed to download update for {}", modId, e);
        }
    }
    
    /**
     * Returns the first matching jar in listFiles order, which the platform does not fix, so with
     * two jars for one id either may be reported.
     */
    private static ModVersion getLocalVersion(String modId, File modsFolder) {
        File[] files = modsFolder.listFiles();
        if (files == null) {
            return null;
        }
        
        for (File file : files) {
            if (!file.getName().endsWith(".jar")) {
                continue;
            }
            
            Matcher matcher = LOCAL_VERSION_PATTERN.matcher(file.getName());
            if (matcher.find()) {
                String fileModId = matcher.group(1);
                String mcVersion = matcher.group(2);
                String modVersion = matcher.group(3);
                
                // Only builds for Minecraft 1.18.2 count; jars for other game versions are passed
                // over.
                if (fileModId.equals(modId) && mcVersion.equals("1.18.2")) {
                    return new ModVersion(modVersion, file);
                }
            }
        }
        
        return null;
    }
    
    /**
     * Looks for a "mods" directory in the working directory, then in its parent, then under the
     * minecraft.gameDir system property, and returns null when none exists. At a filesystem root
     * getParent is null; the resulting exception is caught and null is returned.
     */
    private static File getModsFolder() {
        try {
            // Try multiple methods to find mods folder
            Path currentPath = Paths.get(".").toAbsolutePath().normalize();
            File modsFolder = new File(currentPath.toFile(), "mods");
            if (modsFolder.exists() && modsFolder.isDirectory()) {
                return modsFolder;
            }
            
            // Try parent directory
            modsFolder = new File(currentPath.getParent().toFile(), "mods");
            if (modsFolder.exists() && modsFolder.isDirectory()) {
                return modsFolder;
            }
            
            // Fallback: try game directory property
            String gameDir = System.getProperty("minecraft.gameDir");
            if (gameDir != null) {
                modsFolder = new File(gameDir, "mods");
                if (modsFolder.exists() && modsFolder.isDirectory()) {
                    return modsFolder;
                }
            }
            
            return null;
        } catch (Exception e) {
            LOGGER.error("Error locating mods folder", e);
            return null;
        }
    }
    
    /**
     * Reports whether a download finished, not merely whether newer versions were found.
     */
    public static boolean hasUpdates() {
        return updatesDownloaded;
    }
    
    public static List<String> getUpdatedMods() {
        // Returns a copy, so callers cannot change the shared list.
        return new ArrayList<>(updatedMods);
    }
    
    public static class UpdateInfo {
        public final ModVersion localVersion;
        public final String remoteVersion;
        
        public UpdateInfo(ModVersion localVersion, String remoteVersion) {
            this.localVersion = localVersion;
            this.remoteVersion = remoteVersion;
        }
    }
    
    public static class ModVersion {
        public final String version;
        
        ModVersion(String version, File file) {
            this.version = version;
        }
    }
}
