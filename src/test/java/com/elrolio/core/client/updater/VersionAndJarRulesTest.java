/*
 * Checks VersionComparator and JarManager directly, on version strings and on files in a temporary
 * mods folder, with no launcher or server running.
 */
package com.elrolio.core.client.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionAndJarRulesTest {

  @TempDir
  Path mods;

  @Test
  void versionsCompareNumericallyPartByPartThenAsStrings() {
    // Parts compare as numbers: 10 beats 9, where string order would put 9 first.
    assertTrue(VersionComparator.isNewer("1.0.0.10", "1.0.0.9"));
    assertTrue(VersionComparator.isNewer("1.2.0.0", "1.1.9.9"));
    assertFalse(VersionComparator.isNewer("1.0.0.1", "1.0.0.1"));
    // Equal leading parts with one part missing: 1.2.3 is older than 1.2.3.1.
    assertTrue(VersionComparator.compare("1.2.3", "1.2.3.1") < 0, "a longer version is newer");
    assertTrue(VersionComparator.isNewer("1.0.0.0.2", "1.0.0.0.1"), "a fifth part counts");
    // Parts that are not numbers fall back to string order, so b beats a.
    assertTrue(VersionComparator.compare("1.0.b", "1.0.a") > 0, "string fallback");
  }

  @Test
  void deleteOldVersionsKeepsTheNewestJarOfThatModOnly() throws IOException {
    // Three core jars by version, a core jar ending in -all, another mod's jar and a file that is
    // not a jar.
    for (String name : new String[] {"crafting-dead-core-1.18.2-1.0.0.9.jar",
        "crafting-dead-core-1.18.2-1.0.0.10.jar", "crafting-dead-core-1.18.2-1.0.0.2.jar",
        "crafting-dead-core-1.18.2-1.0.0-all.jar",
        "rocket-connector-1.18.2-1.0.0.1.jar", "notes.txt"}) {
      Files.writeString(this.mods.resolve(name), name);
    }

    assertEquals(3, JarManager.deleteOldVersions("crafting-dead-core", this.mods));

    try (Stream<Path> files = Files.list(this.mods)) {
      assertEquals(Set.of("crafting-dead-core-1.18.2-1.0.0.10.jar", "rocket-connector-1.18.2-1.0.0.1.jar",
          "notes.txt"), files.map(file -> file.getFileName().toString()).collect(Collectors.toSet()));
    }
    // A missing folder gives 0 instead of throwing.
    assertEquals(0, JarManager.deleteOldVersions("crafting-dead-core", this.mods.resolve("absent")));
  }

  @Test
  void lockCheckAndRetriedDeleteLeaveOrRemoveTheFile() throws IOException {
    File jar = Files.writeString(this.mods.resolve("a.jar"), "a").toFile();

    assertFalse(JarManager.isFileLocked(jar));
    assertTrue(jar.exists(), "the lock test renames the file back");
    // A file that does not exist reads as not locked.
    assertFalse(JarManager.isFileLocked(this.mods.resolve("missing.jar").toFile()));

    assertTrue(JarManager.deleteWithRetry(jar, 2));
    assertFalse(jar.exists());
    // Deleting a file that is already gone returns false.
    assertFalse(JarManager.deleteWithRetry(jar, 2));
  }
}
