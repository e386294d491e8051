package com.elrolio.core.client.updater;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Handles client events for the auto-updater system.
 */
public class UpdaterEventHandler {

  private static final Logger LOGGER = LogUtils.getLogger();
  private static boolean updateCheckStarted = false;
  private static boolean notificationShown = false;
}
