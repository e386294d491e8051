package com.elrolio.core.server.updater;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configuration for the server-side mod auto-updater.
 *
 * This config controls whether the server should automatically download
 * and install mod updates on startup.
 *
 * When enabled (true):
 * - Server checks all 5 mods for updates on every startup
 * - Downloads and installs updates from the CDN
 * - Requires server restart to apply updates
 * - Should be used with a restart wrapper script for fully automated updates
 *
 * When disabled (false, default):
 * - Server only logs available updates
 * - No automatic downloads or installations
 * - Safe for production servers where updates should be manual
 */
public class ServerUpdaterConfig
{
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue AUTO_UPDATE_ENABLED;

    static
    {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // push and pop nest the key as server_updater.autoUpdateEnabled in the TOML file. pop must
        // come before build.
        builder.comment("Server Auto-Updater Settings")
                .push("server_updater");

        AUTO_UPDATE_ENABLED = builder
                .comment(
                    "Enable automatic mod updates on server startup.",
                    "When enabled, the server will check for and download mod updates from the CDN.",
                    "When disabled, the server will only check for updates and log available versions.",
                    "Default: false (disabled for safety)"
                )
                .define("autoUpdateEnabled", false);

        builder.pop();

        SPEC = builder.build();
    }
}
