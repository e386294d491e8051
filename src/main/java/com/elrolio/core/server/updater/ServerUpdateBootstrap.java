package com.elrolio.core.server.updater;

public class ServerUpdateBootstrap
{
    private ServerUpdateBootstrap()
    {
        // Not instantiable
    }
}
