package com.elrolio.core.server.updater;

import com.mojang.logging.LogUtils;

import java.io.File;

import org.slf4j.Logger;

/**
 * Handles server restart operations after mod updates.
 *
 * Strategy:
 * 1. Try to trigger automatic restart (if environment supports it)
 * 2. If automatic restart isn't available, log clear instructions
 *
 * Automatic restart method:
 * - Exit with code 2 (requires wrapper script to restart)
 */
public class ServerRestartHandler
{
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Wrapper scripts must test for exactly this value to relaunch the server, so changing it
     * breaks every script already relying on it.
     */
    private static final int RESTART_EXIT_CODE = 2;

    /**
     * Triggers a server restart after mod updates.
     *
     * This will exit the JVM with code 2, which restart wrapper scripts
     * (like start.bat, start.sh, or systemd services) can detect and use
     * to automatically restart the server.
     *
     * WARNING: This will terminate the server process!
     */
    public static void triggerRestart()
    {
        LOGGER.info("==========================================================");
        LOGGER.info("    CRAFTING DEAD AUTO-UPDATER: RESTART REQUIRED");
        LOGGER.info("==========================================================");
        LOGGER.info("Mod updates have been installed.");
        LOGGER.info("Server will now restart to apply changes...");
        LOGGER.info("==========================================================");

        // Give time for logs to be written
        try
        {
            // The pause gives the log output time to be written out before System.exit stops the
            // JVM.
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
            // An interrupt only cuts the wait short; the method still falls through to exit, so a
            // restart is never cancelled here.
            Thread.currentThread().interrupt();
        }

        LOGGER.info("Exiting with restart code: {}", RESTART_EXIT_CODE);
        // Never returns. Shutdown hooks run first, and the call blocks until they finish.
        System.exit(RESTART_EXIT_CODE);
    }

    /**
     * Triggers a server restart with a delay.
     *
     * @param delaySeconds Number of seconds to wait before restarting
     */
    public static void triggerRestartDelayed(int delaySeconds)
    {
        LOGGER.info("Server will restart in {} seconds...", delaySeconds);

        // The countdown runs on its own thread so the caller carries on. A delay of zero or less
        // skips the loop and exits at once. Unlike triggerRestart, an interrupt here cancels the
        // restart.
        new Thread(() -> {
            try
            {
                for (int i = delaySeconds; i > 0; i--)
                {
                    LOGGER.info("Restarting in {} second(s)...", i);
                    Thread.sleep(1000);
                }
                triggerRestart();
            }
            catch (InterruptedException e)
            {
                LOGGER.error("Restart timer interrupted", e);
                Thread.currentThread().interrupt();
            }
        }, "ServerRestart-Timer").start();
    }

    /**
     * Checks if the server is running in an environment that supports automatic restart.
     *
     * This checks for common restart wrapper indicators like environment variables.
     *
     * @return true if automatic restart is likely to work
     */
    public static boolean canAutoRestart()
    {
        // Any name without "win" or "linux", such as macOS, falls through to false.
        String osName = System.getProperty("os.name").toLowerCase();
        
        // Pick the detection strategy for the current operating system
        if (osName.contains("win"))
        {
            return checkWindowsWrapper();
        }
        else if (osName.contains("linux"))
        {
            return checkLinuxEnvironment();
        }
        
        return false;
    }

    /**
     * Checks if running under a Windows wrapper script.
     */
    private static boolean checkWindowsWrapper()
    {
        // Check for common restart wrapper environment variables
        String restartVar = System.getenv("ENABLE_RESTART");
        // This variable is the only thing that makes the Windows check return true.
        // equalsIgnoreCase is false for an unset (null) variable.
        if ("true".equalsIgnoreCase(restartVar))
        {
            LOGGER.debug("Windows restart wrapper detected (ENABLE_RESTART=true)");
            return true;
        }

        // Check if parent process is cmd.exe or PowerShell
        try
        {
            ProcessHandle current = ProcessHandle.current();
            ProcessHandle parent = current.parent().orElse(null);
            
            if (parent != null)
            {
                String command = parent.info().command().orElse("");
                // A shell parent is only logged and never counts as support, because a plain shell
                // does not relaunch on exit code 2.
                if (command.contains("cmd.exe") || command.contains("powershell"))
                {
                    LOGGER.debug("Windows shell parent detected: {} (set ENABLE_RESTART=true where its script restarts the server)", command);
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.debug("Could not detect parent process", e);
        }

        return false;
    }

    /**
     * Checks if running in common Linux restart environments.
     */
    private static boolean checkLinuxEnvironment()
    {
        // Check for systemd
        if (System.getenv("INVOCATION_ID") != null)
        {
            LOGGER.debug("Systemd environment detected");
            return true;
        }

        // Check for Docker
        if (new File("/.dockerenv").exists())
        {
            LOGGER.debug("Docker environment detected");
            return true;
        }

        // Check for common server panels
        String[] panelVars = {"PTERODACTYL", "PUFFERPANEL", "MULTICRAFT_SERVER_ID"};
        // Only presence is checked, never the value, and the first variable found decides.
        for (String var : panelVars)
        {
            if (System.getenv(var) != null)
            {
                LOGGER.debug("Server panel environment detected: {}", var);
                return true;
            }
        }

        return false;
    }

    /**
     * Logs manual restart instructions when automatic restart isn't available.
     */
    public static void printManualRestartInstructions()
    {
        LOGGER.warn("==========================================================");
        LOGGER.warn("    MANUAL RESTART REQUIRED");
        LOGGER.warn("==========================================================");
        LOGGER.warn("Mod updates have been installed.");
        LOGGER.warn("Please restart the server manually to apply changes.");
        LOGGER.warn("");
        LOGGER.warn("To enable auto-restart, see:");
        LOGGER.warn("  docs/SERVER_UPDATER_README.md");
        LOGGER.warn("==========================================================");
    }
}
