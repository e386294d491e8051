/*
 * Shows a fixed message that updates were downloaded, up to four names from updatedMods, and one
 * button that goes back to parent. m_7856_ adds the button, and m_6305_ redraws all text on each
 * call at offsets from f_96544_ / 2. The button callback and m_7379_ both pass parent to
 * f_96541_.m_91152_, so either way out ends in the same place.
 */
package com.elrolio.core.client.updater;

import com.elrolio.core.client.gui.SimpleButton;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;

/**
 * Simple notification screen shown after mod updates are downloaded.
 */
public class UpdateNotificationScreen extends Screen {

  private final Screen parent;
  /**
   * Read on every m_6305_ call; an empty list hides the whole "Updated mods:" block rather than
   * showing a bare label.
   */
  private final List<String> updatedMods;

  public UpdateNotificationScreen(Screen parent, List<String> updatedMods) {
    super(new TextComponent("Mod Updates Available"));
    this.parent = parent;
    this.updatedMods = updatedMods;
  }

  @Override
  protected void m_7856_() {
    super.m_7856_();

    // Only show OK button
    this.m_142416_(new SimpleButton(
        this.f_96543_ / 2 - 100,
        this.f_96544_ / 2 + 60,
        200,
        20,
        new TranslatableComponent("gui.ok"),
        (button) -> {
          // Return to parent screen
          this.f_96541_.m_91152_(this.parent);
        }));
  }

  @Override
  public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
    this.m_7333_(poseStack);

    // Title
    this.m_93215_(poseStack, this.f_96547_, this.f_96539_,
        this.f_96543_ / 2, this.f_96544_ / 2 - 80, TITLE_COLOR);

    // Main message
    Component message = new TextComponent("Updates have been downloaded successfully!");
    this.m_93215_(poseStack, this.f_96547_, message,
        this.f_96543_ / 2, this.f_96544_ / 2 - 60, TEXT_COLOR);

    Component restartMessage = new TextComponent("Please restart Minecraft to load the new versions.");
    this.m_93215_(poseStack, this.f_96547_, restartMessage,
        this.f_96543_ / 2, this.f_96544_ / 2 - 45, TEXT_COLOR);

    // Show updated mods list if any
    if (!this.updatedMods.isEmpty()) {
      Component updatesLabel = new TextComponent("Updated mods:");
      this.m_93215_(poseStack, this.f_96547_, updatesLabel,
          this.f_96543_ / 2, this.f_96544_ / 2 - 20, TITLE_COLOR);

      // List updated mods
      int yOffset = this.f_96544_ / 2 - 5;
      // Rows start at f_96544_ / 2 - 5 and step 12, and the check below stops once yOffset passes
      // f_96544_ / 2 + 40, so at most four names are drawn: after four rows yOffset is 48 past the
      // start, which exceeds the 45-pixel allowance, while three rows (36) do not.
      Iterator<String> iterator = this.updatedMods.iterator();
      while (iterator.hasNext()) {
        String mod = iterator.next();
        Component modText = new TextComponent("\u2022 " + mod);
        this.m_93215_(poseStack, this.f_96547_, modText,
            this.f_96543_ / 2, yOffset, TEXT_COLOR);
        yOffset += 12;

        // Don't overflow the screen
        if (yOffset > this.f_96544_ / 2 + 40) {
          // "... and more" goes on the row after the fourth name only when a fifth name exists; a
          // list of exactly four ends without it.
          if (iterator.hasNext()) {
            Component moreText = new TextComponent("... and more");
            this.m_93215_(poseStack, this.f_96547_, moreText,
                this.f_96543_ / 2, yOffset, TEXT_COLOR);
          }
          break;
        }
      }
    }

    super.m_6305_(poseStack, mouseX, mouseY, partialTick);
  }

  @Override
  public boolean m_6913_() {
    return true;
  }

  @Override
  public void m_7379_() {
    // Return to parent screen when closed
    this.f_96541_.m_91152_(this.parent);
  }

  /**
   * Plain RGB values with no alpha bits; TITLE_COLOR is shared by the title and the "Updated
   * mods:" label.
   */
  private static final int TITLE_COLOR = 0xFFFFFF;
  private static final int TEXT_COLOR = 0xAAAAAA;
}
