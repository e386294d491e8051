/*
 * Finds the newest 1.18.2 build of a mod by reading an HTML directory listing at BASE_URL plus the
 * mod id, pulling jar names from its href attributes. getLatestVersion picks the highest version
 * through VersionComparator and remembers that jar's file name per mod in latestFilenames.
 * getDownloadUrl reuses the remembered name, so it expects getLatestVersion to have run for the
 * same mod first. Network and parsing failures give null or an empty map instead of an exception.
 */
package com.elrolio.core.client.updater;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class RemoteVersionFetcher {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Can be overridden with the system property elrolio.updater.baseUrl; it must end with "/"
     * because mod ids are appended directly.
     */
    private static final String BASE_URL = System.getProperty("elrolio.updater.baseUrl", "https://cdn.example/releases/");
    private static final int TIMEOUT_MS = 10000;
    /**
     * Captures the quoted href value of any link ending in .jar, in any letter case.
     */
    private static final Pattern JAR_LINK_PATTERN = Pattern.compile("href=\"([^\"]+\\.jar)\"", Pattern.CASE_INSENSITIVE);
    /**
     * Unlike the local pattern, this accepts any lowercase suffix, so both "-all" and other
     * suffixed builds match. Because find is used, an href with a leading path still matches on
     * its final file name.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("([a-z\\-]+)-(\\d+\\.\\d+\\.\\d+)-(\\d+\\.\\d+\\.\\d+(?:\\.\\d+)?(?:\\.\\d+)?)(?:-[a-z]+)?\\.jar");
    
    // Cache for latest filenames found
    private static final Map<String, String> latestFilenames = new HashMap<>();
    
    public static String getLatestVersion(String modId) {
        try {
            String url = BASE_URL + modId + "/";
            LOGGER.info("Fetching versions from: {}", url);
            
            Map<String, String> versionToFilename = fetchVersionsFromDirectory(url, modId);
            
            if (versionToFilename.isEmpty()) {
                LOGGER.warn("No versions found for mod: {}", modId);
                return null;
            }
            
            // Find the newest version
            String latestVersion = versionToFilename.keySet().iterator().next();
            for (String version : versionToFilename.keySet()) {
                if (VersionComparator.isNewer(version, latestVersion)) {
                    latestVersion = version;
                }
            }
            
            // Store the filename for this version
            latestFilenames.put(modId, versionToFilename.get(latestVersion));
            
            LOGGER.info("Latest version for {}: {}", modId, latestVersion);
            return latestVersion;
            
        } catch (Exception e) {
            LOGGER.error("Failed to fetch latest version for mod: {}", modId, e);
            return null;
        }
    }
    
    private static Map<String, String> fetchVersionsFromDirectory(String directoryUrl, String modId) {
        Map<String, String> versionToFilename = new HashMap<>();
        
        try {
            URL url = new URL(directoryUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", "ElroLio-ModUpdater/1.0");
            
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LOGGER.error("HTTP error {} when fetching: {}", responseCode, directoryUrl);
                // A non-200 reply yields an empty map, which getLatestVersion turns into null.
                return versionToFilename;
            }
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder html = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                html.append(line).append("\n");
            }
            reader.close();
            
            // Find all .jar links
            Matcher linkMatcher = JAR_LINK_PATTERN.matcher(html);
            while (linkMatcher.find()) {
                String jarName = linkMatcher.group(1);
                
                // Extract version from jar filename
                Matcher versionMatcher = VERSION_PATTERN.matcher(jarName);
                if (versionMatcher.find()) {
                    String fileModId = versionMatcher.group(1);
                    String mcVersion = versionMatcher.group(2);
                    String modVersion = versionMatcher.group(3);
                    
                    // Only add if mod ID matches and MC version is 1.18.2
                    if (fileModId.equals(modId) && mcVersion.equals("1.18.2")) {
                        // Two files with the same mod version, such as a plain and an "-all"
                        // build, share one key, and whichever appears later in the page wins.
                        versionToFilename.put(modVersion, jarName);
                        LOGGER.debug("Found version: {} ({})", modVersion, jarName);
                    }
                }
            }
            
        } catch (Exception e) {
            LOGGER.error("Error fetching directory listing: {}", directoryUrl, e);
        }
        
        return versionToFilename;
    }
    
    public static String getDownloadUrl(String modId, String version) {
        // Get the actual filename we found in the directory listing
        String filename = latestFilenames.get(modId);
        // When a name is cached for modId it is returned as is, and the version argument is not
        // consulted.
        if (filename != null) {
            return BASE_URL + modId + "/" + filename;
        }
        
        // Fallback: construct filename
        return BASE_URL + modId + "/" + modId + "-1.18.2-" + version + ".jar";
    }
}
