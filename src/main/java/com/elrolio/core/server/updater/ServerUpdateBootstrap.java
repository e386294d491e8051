package com.elrolio.core.server.updater;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class ServerUpdateBootstrap
{
    private ServerUpdateBootstrap()
    {
        // Not instantiable
    }

    /**
     * Registers the updater config (COMMON: it is read at common setup, before SERVER configs load)
     * and the handler that checks for updates at common setup.
     */
    public static void register(IEventBus modEventBus)
    {
        // The file name is where server owners set autoUpdateEnabled. Renaming it leaves existing
        // settings behind in the old file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ServerUpdaterConfig.SPEC, "elrolio-server-updater.toml");
        modEventBus.register(new ServerUpdateEventHandler());
    }
}
