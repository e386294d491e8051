/*
 * Compares the jars installed in the server's mods folder for a fixed list of mod ids against the
 * latest remote versions, optionally installs newer jars, and then schedules a restart or logs
 * manual instructions. Control runs from onCommonSetup through checkAndApplyUpdates and
 * checkAndUpdateMod, which looks up the local version, the remote version and their comparison,
 * then through downloadAndInstallUpdate and downloadFile for the actual install. A static flag
 * shared by every instance keeps the check to one run per JVM. The config value is read only
 * inside the queued work, after the COMMON config has loaded.
 */
package com.elrolio.core.server.updater;

import com.elrolio.core.client.updater.JarManager;
import com.elrolio.core.client.updater.RemoteVersionFetcher;
import com.elrolio.core.client.updater.VersionComparator;
import com.mojang.logging.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * Handles server mod updates during CommonSetup phase.
 */
public class ServerUpdateEventHandler
{
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shown only in the startup log; the download URLs themselves come from
     * RemoteVersionFetcher.getDownloadUrl.
     */
    private static final String BASE_URL = "https://dl.updates.example/releases/";
    
    /**
     * Only these ids are checked, and an id with no matching jar is skipped, so this never
     * installs a mod that is not already present.
     */
    private static final List<String> MONITORED_MODS = Arrays.asList(
        "crafting-dead-core",
        "crafting-dead-decoration",
        "crafting-dead-immerse",
        "crafting-dead-survival",
        "rocket-connector"
    );

    /**
     * Static, so even if several handler instances are registered, only the first common-setup
     * event runs the check.
     */
    private static boolean updateCheckCompleted = false;

    @SubscribeEvent
    public void onCommonSetup(FMLCommonSetupEvent event)
    {
        if (updateCheckCompleted)
        {
            return;
        }
        // Set before the work is queued, so a repeated event returns at the guard even while the
        // first run is still pending.
        updateCheckCompleted = true;

        // The body goes through Forge's deferred work queue instead of running inside the parallel
        // event dispatch, so the logging and file changes happen there.
        event.enqueueWork(() -> {
            boolean autoUpdateEnabled = ServerUpdaterConfig.AUTO_UPDATE_ENABLED.get();
            
            LOGGER.info("====================================");
            LOGGER.info("=== Server Auto-Updater Starting ===");
            LOGGER.info("====================================");
            LOGGER.info("CDN: {}", BASE_URL);
            LOGGER.info("Auto-update: {}", autoUpdateEnabled ? "ENABLED" : "DISABLED (check-only mode)");
            LOGGER.info("Checking {} mods for updates...", MONITORED_MODS.size());
            
            // "mods" is resolved against the process working directory; its parent is later used
            // as the server directory for the flag file.
            Path modsDir = Paths.get("mods").toAbsolutePath();
            if (!Files.exists(modsDir))
            {
                LOGGER.warn("Mods directory does not exist: {}", modsDir);
                return;
            }

            int updatesApplied = checkAndApplyUpdates(modsDir, autoUpdateEnabled);
            
            if (updatesApplied > 0)
            {
                LOGGER.info("=== Updates Applied: {} mod(s) updated ===", updatesApplied);
                
                // Write restart flag
                writeRestartFlag(modsDir.getParent());
                
                // Attempt automatic restart if the environment supports it
                if (ServerRestartHandler.canAutoRestart())
                {
                    LOGGER.info("Auto-restart is available. Server will restart after initialization.");
                    // A ten-second countdown runs on its own thread and then exits with code 2;
                    // setup carries on meanwhile.
                    ServerRestartHandler.triggerRestartDelayed(10);
                }
                else
                {
                    ServerRestartHandler.printManualRestartInstructions();
                }
            }
            else
            {
                LOGGER.info("====================================");
                LOGGER.info("All {} mods are up to date", MONITORED_MODS.size());
                LOGGER.info("Running latest versions from CDN");
                LOGGER.info("====================================");
            }
        });
    }

    private int checkAndApplyUpdates(Path modsDir, boolean autoUpdateEnabled)
    {
        int updatesApplied = 0;

        for (String modId : MONITORED_MODS)
        {
            try
            {
                // Each mod is wrapped separately, so an exception for one id is logged and the
                // loop goes on to the remaining ids.
                if (checkAndUpdateMod(modId, modsDir, autoUpdateEnabled))
                {
                    updatesApplied++;
                }
            }
            catch (Exception e)
            {
                LOGGER.error("Failed to update mod: {}", modId, e);
            }
        }

        return updatesApplied;
    }

    private boolean checkAndUpdateMod(String modId, Path modsDir, boolean autoUpdateEnabled) throws IOException
    {
        LOGGER.info("Checking {}", modId);

        // Find local version
        String localVersion = findLocalVersion(modId, modsDir);
        if (localVersion == null)
        {
            LOGGER.info("  → Not installed locally");
            return false;
        }

        LOGGER.info("  → Local version: {}", localVersion);

        // Get remote version
        String remoteVersion = RemoteVersionFetcher.getLatestVersion(modId);
        if (remoteVersion == null)
        {
            LOGGER.warn("Could not fetch remote version for: {}", modId);
            return false;
        }

        LOGGER.info("  → Remote version: {}", remoteVersion);

        // Compare versions
        if (VersionComparator.isNewer(remoteVersion, localVersion))
        {
            LOGGER.info("  → ✓ Update available: {} -> {}", localVersion, remoteVersion);
            
            // In check-only mode an available update returns false, so it is not counted and no
            // restart is triggered.
            if (autoUpdateEnabled)
            {
                LOGGER.info("  → Downloading update...");
                return downloadAndInstallUpdate(modId, remoteVersion, modsDir);
            }
            else
            {
                LOGGER.info("  → Auto-update disabled, skipping download");
                return false;
            }
        }
        else
        {
            LOGGER.info("  → ✓ Up to date");
            return false;
        }
    }

    private String findLocalVersion(String modId, Path modsDir)
    {
        File[] files = modsDir.toFile().listFiles();
        if (files == null)
        {
            return null;
        }

        // quote makes hyphens and dots in the id literal, and matches() needs the whole name; e.g.
        // "crafting-dead-core-1.20.1-2.3.4-all.jar" gives group 1 "1.20.1" and group 2 "2.3.4",
        // and the second version may have three to five parts.
        Pattern versionPattern = Pattern.compile(
            Pattern.quote(modId) + "-(\\d+\\.\\d+\\.\\d+)-(\\d+\\.\\d+\\.\\d+(?:\\.\\d+)?(?:\\.\\d+)?)(?:-all)?\\.jar"
        );

        // Returns the first match in listFiles order, which the JDK does not guarantee, so with
        // several versions present any one of them may be reported.
        for (File file : files)
        {
            Matcher matcher = versionPattern.matcher(file.getName());
            if (matcher.matches())
            {
                return matcher.group(2);
            }
        }

        return null;
    }

    private boolean downloadAndInstallUpdate(String modId, String version, Path modsDir)
    {
        try
        {
            // Get download URL
            String downloadUrl = RemoteVersionFetcher.getDownloadUrl(modId, version);
            if (downloadUrl == null)
            {
                LOGGER.error("Could not get download URL for: {}", modId);
                return false;
            }

            LOGGER.info("Downloading update: {}", downloadUrl);

            // Download to temp file
            String filename = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
            // The name is the URL's last path segment, e.g. ".../core-2.3.4.jar" gives
            // "core-2.3.4.jar.tmp"; the extra suffix keeps a partial download from ending in
            // ".jar", so the version pattern cannot match it.
            Path tempFile = modsDir.resolve(filename + ".tmp");

            if (!downloadFile(downloadUrl, tempFile))
            {
                LOGGER.error("Download failed for: {}", modId);
                return false;
            }

            // Move temp file to final location
            Path finalFile = modsDir.resolve(filename);
            // Renamed only after downloadFile reports a complete transfer.
            Files.move(tempFile, finalFile);

            // Delete old versions
            int deleted = JarManager.deleteOldVersions(modId, modsDir);
            // Old versions are removed only after the new jar is in place, so a failure earlier in
            // this method leaves the installed jar untouched.
            LOGGER.info("Deleted {} old version(s) of {}", deleted, modId);

            LOGGER.info("Installed update: {}", filename);
            return true;

        }
        catch (Exception e)
        {
            LOGGER.error("Failed to install update for: {}", modId, e);
            return false;
        }
    }

    private boolean downloadFile(String urlString, Path destination)
    {
        try
        {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Connect and read timeouts of 10 and 30 seconds stop a stalled server from blocking
            // setup without end.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("User-Agent", "ElroLio-ServerUpdater/1.0");

            int responseCode = connection.getResponseCode();
            // Any status other than 200, including redirect codes that are not followed, returns
            // false before a file is created.
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                LOGGER.error("HTTP error {}: {}", responseCode, urlString);
                return false;
            }

            try (BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destination.toFile())))
            {
                byte[] buffer = new byte[8192];
                int bytesRead;
                long totalBytes = 0;
                while ((bytesRead = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, bytesRead);
                    totalBytes += bytesRead;
                }
                // getContentLengthLong is -1 when no length header is sent, and the check is
                // skipped; e.g. an expected 1000 bytes with 600 read throws, which the catch below
                // turns into false.
                if (connection.getContentLengthLong() >= 0 && totalBytes != connection.getContentLengthLong())
                {
                    throw new IOException("Download ended after " + totalBytes + " of " + connection.getContentLengthLong() + " bytes");
                }
            }

            return true;
        }
        catch (IOException e)
        {
            LOGGER.error("Download failed: {}", urlString, e);
            return false;
        }
    }

    /**
     * The flag goes to the mods folder's parent; Files.write with default options creates or
     * truncates it, and a failure is only logged and does not stop the restart handling.
     */
    private void writeRestartFlag(Path serverDir)
    {
        try
        {
            Path flagFile = serverDir.resolve("restart_required.flag");
            Files.write(flagFile, "Server restart required after mod updates".getBytes());
            LOGGER.info("Restart flag written: {}", flagFile);
        }
        catch (IOException e)
        {
            LOGGER.error("Failed to write restart flag", e);
        }
    }
}
