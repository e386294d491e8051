package com.elrolio.core.client.updater;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

/**
 * Manages JAR file operations for mod updates
 */
public class JarManager {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Pattern JAR_PATTERN = Pattern.compile("([a-z\\-]+)-(\\d+\\.\\d+\\.\\d+)-(\\d+\\.\\d+\\.\\d+(?:\\.\\d+)?(?:\\.\\d+)?)(?:-[a-z]+)?\\.jar");
    
    /**
     * Deletes all old versions of a mod, keeping only the newest one
     * 
     * @param modId The mod ID to clean up
     * @param modsFolder The mods folder path
     * @return Number of old versions deleted
     */
    public static int deleteOldVersions(String modId, Path modsFolder) {
        if (!Files.exists(modsFolder) || !Files.isDirectory(modsFolder)) {
            LOGGER.warn("Mods directory does not exist: {}", modsFolder);
            return 0;
        }
        
        List<JarInfo> jars = findModJars(modId, modsFolder);
        
        if (jars.isEmpty()) {
            LOGGER.debug("No JARs found for mod: {}", modId);
            return 0;
        }
        
        // Sort by version (newest first)
        jars.sort(Comparator.comparing(JarInfo::version, VersionComparator::compare).reversed());
        
        // Keep the first (newest), delete the rest
        JarInfo newest = jars.get(0);
        LOGGER.info("Keeping newest version: {}", newest.file.getName());
        
        // Index 0 is the newest after the descending sort. A failed delete is logged and skipped,
        // so the count can be lower than jars.size() - 1.
        int deletedCount = 0;
        for (int i = 1; i < jars.size(); i++) {
            JarInfo old = jars.get(i);
            try {
                Files.delete(old.file.toPath());
                LOGGER.info("Deleted old version: {}", old.file.getName());
                deletedCount++;
            } catch (IOException e) {
                LOGGER.error("Failed to delete old JAR: {}", old.file.getName(), e);
            }
        }
        
        return deletedCount;
    }
    
    /**
     * Finds all JAR files for a specific mod
     */
    private static List<JarInfo> findModJars(String modId, Path modsFolder) {
        List<JarInfo> jars = new ArrayList<>();
        
        File[] files = modsFolder.toFile().listFiles();
        if (files == null) return jars;
        
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".jar")) {
                continue;
            }
            
            Matcher matcher = JAR_PATTERN.matcher(file.getName());
            if (matcher.matches()) {
                String fileModId = matcher.group(1);
                // Only group 3 is kept, so JARs built for different game versions are ranked
                // against each other, and only one survives.
                String modVersion = matcher.group(3);
                
                // Exact comparison. For "crafting-dead-core-1.18.2-1.0.0.jar", group 1 can only be
                // "crafting-dead-core", so a search for "crafting-dead" does not pick it up.
                if (fileModId.equals(modId)) {
                    jars.add(new JarInfo(file, modVersion));
                }
            }
        }
        
        return jars;
    }
    
    /**
     * Checks if a file is locked (in use by another process)
     * 
     * @param file The file to check
     * @return true if file appears to be locked/in-use
     */
    public static boolean isFileLocked(File file) {
        // A missing file counts as not locked.
        if (!file.exists()) {
            return false;
        }
        
        // Try to rename the file to a temporary name
        File temp = new File(file.getAbsolutePath() + ".lock-test");
        // Any rename failure, including one caused by permissions, is reported as locked.
        boolean locked = !file.renameTo(temp);
        
        if (!locked && temp.exists()) {
            // Rename succeeded, undo it
            temp.renameTo(file);
        }
        
        return locked;
    }
    
    /**
     * Deletes a file with retry logic
     * 
     * @param file File to delete
     * @param maxRetries Maximum number of retry attempts
     * @return true if deletion succeeded
     */
    public static boolean deleteWithRetry(File file, int maxRetries) {
        // A maxRetries of 0 or less makes no attempt and returns false. There is a 500 ms wait
        // between attempts but none after the last, so 3 retries means up to 3 attempts and 1 s of
        // sleeping.
        for (int i = 0; i < maxRetries; i++) {
            try {
                Files.delete(file.toPath());
                LOGGER.info("Deleted JAR: {}", file.getName());
                return true;
            } catch (IOException e) {
                LOGGER.warn("Failed to delete {} (attempt {}/{})", file.getName(), i + 1, maxRetries);
                
                if (i < maxRetries - 1) {
                    try {
                        Thread.sleep(500); // Wait 500ms before retry
                    } catch (InterruptedException ie) {
                        // An interrupt abandons the remaining attempts and keeps the interrupt
                        // flag set.
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
            }
        }
        
        return false;
    }
    
    private static class JarInfo {
        final File file;
        final String version;
        
        JarInfo(File file, String version) {
            this.file = file;
            this.version = version;
        }
        
        /**
         * This accessor exists so deleteOldVersions can pass it as a method reference to
         * Comparator.comparing.
         */
        String version() {
            return version;
        }
    }
}
