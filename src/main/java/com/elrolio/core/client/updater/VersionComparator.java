package com.elrolio.core.client.updater;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for comparing dotted numeric versions.
 */
public class VersionComparator {

  /**
   * Matches exactly four numeric parts. Any other shape goes to the dot-split path in
   * parseVersion.
   */
  private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)");

  /**
   * Compare two version strings.
   *
   * @param version1 First version
   * @param version2 Second version
   * @return negative if version1 < version2, 0 if equal, positive if version1 > version2
   */
  public static int compare(String version1, String version2) {
    // Try numeric versions first
    int[] parts1 = parseVersion(version1);
    int[] parts2 = parseVersion(version2);

    // If either side has a non-numeric part, both sides are ordered as plain strings. Then
    // "1.10-a" sorts before "1.9-a".
    if (parts1 != null && parts2 != null) {
      // Parts are compared left to right. If one list is a prefix of the other, the longer is
      // newer, so 1.2 < 1.2.0.
      for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
        if (parts1[i] != parts2[i]) {
          return Integer.compare(parts1[i], parts2[i]);
        }
      }
      return Integer.compare(parts1.length, parts2.length);
    }

    // Fall back to string comparison
    return version1.compareTo(version2);
  }

  /**
   * Check if version1 is newer than version2.
   */
  public static boolean isNewer(String version1, String version2) {
    return compare(version1, version2) > 0;
  }

  private static int[] parseVersion(String version) {
    Matcher matcher = VERSION_PATTERN.matcher(version);
    if (matcher.matches()) {
      int[] parts = new int[matcher.groupCount()];
      for (int i = 0; i < parts.length; i++) {
        try {
          // A digit run too large for int fails here, and the whole comparison falls back to
          // strings.
          parts[i] = Integer.parseInt(matcher.group(i + 1));
        } catch (NumberFormatException e) {
          return null;
        }
      }
      return parts;
    }

    // Try splitting by dots
    String[] strParts = version.split("\\.");
    int[] parts = new int[strParts.length];
    try {
      for (int i = 0; i < strParts.length; i++) {
        parts[i] = Integer.parseInt(strParts[i]);
      }
      return parts;
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
