/*
 * Starts the mod update check once, the first time a screen that looks like the main menu opens,
 * and then watches from a background thread for finished downloads so it can show a notification
 * screen. onScreenOpen is the main trigger. onClientTick is a fallback that acts only when a menu
 * was flagged but no check has begun. The three static flags are shared by every instance and by
 * the notifier thread. updateCheckStarted limits the check to one run per game session, and
 * notificationShown stops the notification screen from opening twice.
 */
package com.elrolio.core.client.updater;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenOpenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Client-side event handler for update checks and notifications
 */
public class ClientUpdateEventHandler {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    private static boolean updateCheckStarted = false;
    private static boolean notificationShown = false;
    private static boolean mainMenuDetected = false;
    
    public ClientUpdateEventHandler() {
        LOGGER.info("[Auto-Updater] Client update handler initialized and registered");
    }
    
    /**
     * Primary detection: Hook into screen opening
     */
    @SubscribeEvent
    public void onScreenOpen(ScreenOpenEvent event) {
        Screen screen = event.getScreen();
        if (screen == null) return;
        
        String className = screen.getClass().getSimpleName();
        String fullClassName = screen.getClass().getName();
        
        LOGGER.info("[Auto-Updater] Screen opened: {} ({})", className, fullClassName);
        // Any UpdateNotificationScreen counts, including the one downloadAllUpdates opens itself,
        // so the notifier thread will not stack a second copy. This runs before the early return
        // so the flag keeps being tracked after the check has started.
        notificationShown |= screen instanceof UpdateNotificationScreen; // ModAutoUpdater shows it too
        
        if (updateCheckStarted) {
            return; // Already started
        }
        
        // Check for main menu by class name patterns
        String classNameLower = className.toLowerCase();
        String fullClassNameLower = fullClassName.toLowerCase();
        
        // This is a loose, lowercase name match. It passes if the simple name holds "main" or
        // "title", if the full name holds "menu", "home" or "bliss.view", if the simple name is
        // exactly ViewScreen, or if the screen is the vanilla TitleScreen. For example,
        // "MainMenuScreen" passes on "main", and any class in a package whose name holds "menu"
        // passes whatever its own name is.
        boolean isMainMenu = (
            classNameLower.contains("main") ||
            classNameLower.contains("title") ||
            fullClassNameLower.contains("menu") ||
            fullClassNameLower.contains("home") ||
            fullClassNameLower.contains("bliss.view") ||
            className.equals("ViewScreen") ||
            screen instanceof TitleScreen
        );
        
        if (isMainMenu) {
            LOGGER.info("[Auto-Updater] Main menu detected: {}", className);
            LOGGER.info("[Auto-Updater] Debug - mainMenuDetected={}, updateCheckStarted={}", mainMenuDetected, updateCheckStarted);
            mainMenuDetected = true;
            
            if (!updateCheckStarted) {
                LOGGER.info("[Auto-Updater] Debug - Entering update check block");
                updateCheckStarted = true; // Set immediately to prevent duplicates
                LOGGER.info("[Auto-Updater] ====================================");
                LOGGER.info("[Auto-Updater] Starting client update check...");
                LOGGER.info("[Auto-Updater] CDN: https://cdn.example/releases/");
                LOGGER.info("[Auto-Updater] ====================================");
                // checkForUpdates hands its work to an async task and returns at once, so the
                // notifier is started while the check is still running.
                ModAutoUpdater.checkForUpdates();
                // Start monitoring for completion
                scheduleNotificationCheck();
            } else {
                LOGGER.info("[Auto-Updater] Debug - Update check already started, skipping");
            }
        }
    }
    
    /**
     * Fallback detection: Check current screen on tick events
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, so filtering to END runs this fallback
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        // Main menu was detected but the update check has not started yet
        if (mainMenuDetected && !updateCheckStarted) {
            Minecraft mc = Minecraft.m_91087_();
            Screen currentScreen = mc.f_91080_;
            
            if (currentScreen == null) return;
            
            // Check if current screen is main menu
            String className = currentScreen.getClass().getSimpleName().toLowerCase();
            // This test is narrower than the one in onScreenOpen: only "main" or "title" in the
            // lowercased simple name, or a TitleScreen instance.
            boolean isMenu = className.contains("main") || className.contains("title") || 
                           currentScreen instanceof TitleScreen;
            
            if (isMenu) {
                LOGGER.info("[Auto-Updater] ====================================");
                LOGGER.info("[Auto-Updater] Starting client update check...");
                LOGGER.info("[Auto-Updater] CDN: https://cdn.example/releases/");
                LOGGER.info("[Auto-Updater] ====================================");
                // This is the same flag onScreenOpen sets, so whichever path runs first blocks the
                // other.
                updateCheckStarted = true;
                ModAutoUpdater.checkForUpdates();
                scheduleNotificationCheck();
            }
        }
    }
    
    /**
     * Polls once a second on its own thread so the client thread never sleeps. The loop ends early
     * when updates are present and no notification is up, or when 30 checks pass with nothing
     * downloaded. If updates exist but a notification was already shown, polling goes on until the
     * cap of 60 checks.
     */
    private void scheduleNotificationCheck() {
        // Check periodically if updates finished downloading
        new Thread(() -> {
            try {
                int checks = 0;
                while (checks < 60) { // Check for up to 60 seconds
                    Thread.sleep(1000); // Check every second
                    checks++;
                    
                    if (ModAutoUpdater.hasUpdates() && !notificationShown) {
                        // Updates downloaded! Show notification
                        Minecraft.m_91087_().execute(this::showNotification);
                        break;
                    }
                    
                    // If no updates after 30 seconds, give up
                    if (checks >= 30 && !ModAutoUpdater.hasUpdates()) {
                        LOGGER.info("[Auto-Updater] ====================================");
                        LOGGER.info("[Auto-Updater] Update check completed successfully");
                        LOGGER.info("[Auto-Updater] All mods are running latest versions");
                        LOGGER.info("[Auto-Updater] ====================================");
                        break;
                    }
                }
            } catch (InterruptedException e) {
                LOGGER.error("Update notification check interrupted", e);
                // Re-sets the interrupt status that catching InterruptedException cleared; the
                // thread ends right after either way.
                Thread.currentThread().interrupt();
            }
        }, "ClientUpdateNotifier").start();
    }
    
    private void showNotification() {
        // Checked again on the client thread because a notification screen may have opened between
        // queueing this call and running it.
        if (notificationShown) return;
        
        notificationShown = true;
        
        Minecraft mc = Minecraft.m_91087_();
        // With no current screen nothing is displayed, but the flag is already true, so no later
        // attempt is made.
        if (mc.f_91080_ != null) {
            // Create and show notification screen
            UpdateNotificationScreen notificationScreen = new UpdateNotificationScreen(
                mc.f_91080_,
                ModAutoUpdater.getUpdatedMods()
            );
            mc.m_91152_(notificationScreen);
            LOGGER.info("Update notification displayed to player.");
        }
    }
}
