/*
 * Builds a small CDN folder of jar files and serves it from the JDK HttpServer on a free loopback
 * port. Each test installs the same two older jars in a fresh game folder and starts the launcher
 * as a child process there. It then answers prompts by waiting for printed text and typing
 * replies, and checks the exit code and the jar names left in mods. The CDN files are written once
 * and only read, so tests don't affect one another through them.
 */
package com.elrolio.core.client.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1 to 4: the launcher started in a game folder of its own, each run in a JVM of its own (the update
 * handlers keep static state, and the server exits with code 2 about 12 s after an applied update), against a
 * CDN served on this machine; under cut/ it ends each jar download halfway.
 */
class UpdateJobsTest {

  /**
   * Mod ids, used both as CDN folder names and as jar name prefixes.
   */
  private static final String CORE = "crafting-dead-core";
  private static final String CONNECTOR = "rocket-connector";

  private static Path cdn;
  private static HttpServer server;
  /**
   * Ends with a slash, so tests append cut/ to reach the halving folder.
   */
  private static String cdnUrl;

  /**
   * JUnit gives each test its own empty folder.
   */
  @TempDir
  Path game;

  @BeforeAll
  static void serveCdn() throws IOException {
    cdn = Files.createTempDirectory("cdn");
    putJar(cdn.resolve(CORE), CORE, "1.0.0.1");
    putJar(cdn.resolve(CORE), CORE, "1.0.0.2");
    putJar(cdn.resolve(CONNECTOR), CONNECTOR, "2.0.0.0");
    // Port 0 lets the OS pick a free port; the second 0 asks for the default backlog.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      // Drops the leading slash so the rest resolves inside cdn; /cut/crafting-dead-core/ becomes
      // cut/crafting-dead-core/.
      String name = exchange.getRequestURI().getPath().substring(1);
      boolean cutFolder = name.startsWith("cut/");
      // Only jars are cut; listings under cut/ come whole, so the updater still finds the versions
      // and fails only on the download.
      boolean cut = cutFolder && name.endsWith(".jar");
      // substring(4) strips the "cut/" prefix before resolving.
      Path path = cdn.resolve(cutFolder ? name.substring(4) : name);
      byte[] body;
      if (Files.isDirectory(path)) {
        try (Stream<Path> files = Files.list(path)) {
          // A folder is answered as one anchor line per entry, each href a bare file name.
          body = files.map(file -> "<a href=\"" + file.getFileName() + "\">" + file.getFileName() + "</a>\n")
              .collect(Collectors.joining()).getBytes();
        }
      } else if (Files.isRegularFile(path)) {
        body = Files.readAllBytes(path);
      } else {
        // A length of -1 sends the 404 with no body.
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
        return;
      }
      // The full length is announced even for a cut jar, so the client gets fewer bytes than the
      // header promises.
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body, 0, cut ? body.length / 2 : body.length);
      }
    });
    server.start();
    cdnUrl = "http://localhost:" + server.getAddress().getPort() + "/";
  }

  @AfterAll
  static void stopCdn() {
    server.stop(0);
  }

  private static void putJar(Path folder, String modId, String version) throws IOException {
    Files.createDirectories(folder);
    // Names follow modId-1.18.2-version.jar; the content holds the version, so a test can tell a
    // downloaded jar from an installed one.
    Files.writeString(folder.resolve(modId + "-1.18.2-" + version + ".jar"), "cdn " + version);
  }

  private void installMods() throws IOException {
    Files.createDirectories(this.game.resolve("mods"));
    // Installed jars hold "installed", unlike any CDN jar.
    Files.writeString(this.game.resolve("mods/" + CORE + "-1.18.2-1.0.0.1.jar"), "installed");
    Files.writeString(this.game.resolve("mods/" + CONNECTOR + "-1.18.2-2.0.0.0.jar"), "installed");
  }

  private void enableServerAutoUpdate() throws IOException {
    Files.createDirectories(this.game.resolve("config"));
    Files.writeString(this.game.resolve("config/elrolio-server-updater.toml"),
        "[server_updater]\nautoUpdateEnabled = true\n");
  }

  private List<String> mods() throws IOException {
    try (Stream<Path> files = Files.list(this.game.resolve("mods"))) {
      // Sorted so results compare in a fixed order: crafting-dead-core comes before
      // rocket-connector.
      return files.map(file -> file.getFileName().toString()).sorted().toList();
    }
  }

  @Test
  void clientPromptsForNewerVersionsAndNoDownloadsNothing() throws Exception {
    this.installMods();
    try (Game client = new Game(this.game, cdnUrl, "client")) {
      // Each await searches only after the previous match, so these lines must be printed in this
      // order.
      client.await("Mod " + CONNECTOR + " is up to date.");
      client.await("\u2022 " + CORE + ": 1.0.0.1 \u2192 1.0.0.2");
      client.await("[No]");
      client.type("No");
      client.await("== Minecraft ==");
      client.type("quit");
      client.exit(0);
    }
    assertEquals(List.of(CORE + "-1.18.2-1.0.0.1.jar", CONNECTOR + "-1.18.2-2.0.0.0.jar"), this.mods());
  }

  @Test
  void clientWithUnreachableCdnLogsItAndShowsNoPrompt() throws Exception {
    this.installMods();
    // Points the updater at port 1, where the test expects nothing to answer.
    try (Game client = new Game(this.game, "http://localhost:1/", "client")) {
      client.await("Error fetching directory listing: http://localhost:1/" + CORE + "/");
      client.await("All mods are up to date.");
      client.type("quit");
      client.exit(0);
      // Searches the whole output, not only what follows the last match.
      assertFalse(client.output.toString().contains("Mod Updates Available"));
    }
  }

  @Test
  void clientYesDownloadsTheUpdateAndNotifies() throws Exception {
    this.installMods();
    try (Game client = new Game(this.game, cdnUrl, "client")) {
      client.await("[Yes]");
      client.type("Yes");
      client.await("Updates have been downloaded successfully!");
      client.await("\u2022 " + CORE + " (1.0.0.1 \u2192 1.0.0.2)");
      client.await("[OK]");
      client.type("OK");
      client.await("== Minecraft ==");
      // Gives a second prompt, if one would come, 1.5 seconds to print before the test quits.
      Thread.sleep(1500);
      client.type("quit");
      client.exit(0);
      // substring(seen) covers only what was printed after the menu line.
      assertFalse(client.output.substring(client.seen).contains("Mod Updates Available"), "shown once");
    }
    // The old core jar is gone and the new one keeps the CDN content.
    assertEquals(List.of(CORE + "-1.18.2-1.0.0.2.jar", CONNECTOR + "-1.18.2-2.0.0.0.jar"), this.mods());
    assertEquals("cdn 1.0.0.2", Files.readString(this.game.resolve("mods/" + CORE + "-1.18.2-1.0.0.2.jar")));
  }

  @Test
  void serverChecksOnlyByDefault() throws Exception {
    this.installMods();
    try (Game server = new Game(this.game, cdnUrl, "server")) {
      // Stop is typed at once; the version lines are matched later from the collected output,
      // which keeps everything printed.
      server.type("stop");
      server.exit(0);
      server.await("Local version: 1.0.0.1");
      server.await("Remote version: 1.0.0.2");
      server.await("Auto-update disabled, skipping download");
    }
    assertEquals(List.of(CORE + "-1.18.2-1.0.0.1.jar", CONNECTOR + "-1.18.2-2.0.0.0.jar"), this.mods());
    assertFalse(Files.exists(this.game.resolve("restart_required.flag")));
  }

  @Test
  void serverAutoUpdateInstallsTheNewJarAndAsksForARestart() throws Exception {
    this.installMods();
    this.enableServerAutoUpdate();
    try (Game server = new Game(this.game, cdnUrl, "server")) {
      server.type("stop");
      server.exit(0);
      server.await("Updates Applied: 1 mod(s) updated");
      String output = server.output.toString();
      // Either restart message is accepted.
      assertTrue(output.contains("Server will restart in 10 seconds")
          || output.contains("docs/SERVER_UPDATER_README.md"), output);
    }
    assertEquals(List.of(CORE + "-1.18.2-1.0.0.2.jar", CONNECTOR + "-1.18.2-2.0.0.0.jar"), this.mods());
    // The flag file is written in the game folder, the child's working folder.
    assertTrue(Files.exists(this.game.resolve("restart_required.flag")));
  }

  @Test
  void downloadsCutShortLeaveTheInstalledJarsInPlace() throws Exception {
    this.installMods();
    // Snapshot of the jar names before any cut download.
    List<String> installed = this.mods();
    try (Game client = new Game(this.game, cdnUrl + "cut/", "client")) {
      client.await("[Yes]");
      client.type("Yes");
      client.await("Failed to download update for " + CORE);
      client.type("quit");
      client.exit(0);
    }
    assertEquals(installed, this.mods());

    // Same game folder, now with server auto-update on.
    this.enableServerAutoUpdate();
    try (Game server = new Game(this.game, cdnUrl + "cut/", "server")) {
      server.type("stop");
      server.exit(0);
      server.await("Download failed for: " + CORE);
    }
    // Only jar names are compared, so any other file in mods does not fail the check.
    assertEquals(installed, this.mods().stream().filter(file -> file.endsWith(".jar")).toList());
  }

  /** The launcher in a JVM of its own, its working folder the game folder. */
  private static final class Game implements AutoCloseable {

    final Process process;
    /**
     * StringBuffer, because the reader thread appends while the test thread searches.
     */
    final StringBuffer output = new StringBuffer();
    final Thread reader;
    /**
     * Index just past the last awaited text.
     */
    int seen;

    Game(Path folder, String cdnUrl, String side) throws IOException {
      String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
      // Same classpath in a new JVM; the CDN base URL goes in as a system property, and side is
      // the launcher's only argument.
      this.process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
          "-Delrolio.updater.baseUrl=" + cdnUrl, "launcher.Launcher", side)
          .directory(folder.toFile()).redirectErrorStream(true).start();
      // Drains the merged stdout and stderr into output line by line; an undrained pipe can fill
      // and block the child.
      this.reader = new Thread(() -> {
        try (BufferedReader lines = this.process.inputReader()) {
          lines.lines().forEach(line -> this.output.append(line).append('\n'));
        } catch (IOException e) {
          this.output.append(e);
        }
      });
      // Daemon, so a stuck reader never keeps the test JVM alive.
      this.reader.setDaemon(true);
      this.reader.start();
    }

    void type(String line) throws IOException {
      // The flush makes the child see the line now rather than when a buffer fills.
      this.process.getOutputStream().write((line + "\n").getBytes());
      this.process.getOutputStream().flush();
    }

    /** Waits for the text to be printed after what was awaited before. */
    void await(String text) throws InterruptedException {
      // 600 tries 50 ms apart give about 30 seconds.
      for (int i = 0; i < 600; i++) {
        int at = this.output.indexOf(text, this.seen);
        if (at >= 0) {
          // Moves seen past the match, so awaiting the same text twice needs it printed twice.
          this.seen = at + text.length();
          return;
        }
        Thread.sleep(50);
      }
      fail("Not printed: " + text + "\n" + this.output);
    }

    void exit(int code) throws InterruptedException {
      // Waits up to 30 seconds for the child to end.
      assertTrue(this.process.waitFor(30, TimeUnit.SECONDS), "still running:\n" + this.output);
      // Lets the reader take the last lines, so the message and later checks see the full output.
      this.reader.join(5_000);
      assertEquals(code, this.process.exitValue(), this.output.toString());
    }

    @Override
    public void close() {
      // Kills the child if it is still running, as after a failed await; on an exited process this
      // has no effect.
      this.process.destroyForcibly();
    }
  }
}
