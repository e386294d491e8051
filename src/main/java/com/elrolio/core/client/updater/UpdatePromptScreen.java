/*
 * Asks whether to fetch pending mod updates, listing each entry of availableUpdates as its key
 * with localVersion.version and remoteVersion. m_7856_ places Yes and No buttons. Yes calls
 * ModAutoUpdater.downloadAllUpdates() before returning to parent, while No and m_7379_ return
 * without it. The map is only read for display here, since the download call takes no arguments.
 */
package com.elrolio.core.client.updater;

import com.elrolio.core.client.gui.SimpleButton;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * Custom prompt screen for mod update notifications.
 */
public class UpdatePromptScreen extends Screen {

  private final Screen parent;
  private final Map<String, ModAutoUpdater.UpdateInfo> availableUpdates;

  public UpdatePromptScreen(Screen parent, Map<String, ModAutoUpdater.UpdateInfo> availableUpdates) {
    super(new TextComponent("Mod Updates Available"));
    this.parent = parent;
    this.availableUpdates = availableUpdates;
  }

  @Override
  protected void m_7856_() {
    super.m_7856_();

    // Position buttons below the text
    int buttonY = this.f_96544_ / 2 + 70;
    // Both buttons are 100 wide: Yes spans f_96543_ / 2 - 110 to - 10 and No spans + 10 to + 110,
    // leaving a 20-pixel gap centred on f_96543_ / 2.
    int buttonSpacing = 110;

    // Yes button
    this.m_142416_(new SimpleButton(
        this.f_96543_ / 2 - buttonSpacing,
        buttonY,
        100,
        20,
        new TextComponent("Yes"),
        (button) -> {
          // Download all updates and return to parent
          ModAutoUpdater.downloadAllUpdates();
          // The download call runs inside the click handler, and the parent is shown only after
          // that call returns.
          this.f_96541_.m_91152_(this.parent);
        }));

    // No button
    this.m_142416_(new SimpleButton(
        this.f_96543_ / 2 + 10,
        buttonY,
        100,
        20,
        new TextComponent("No"),
        (button) -> {
          // Just return to parent
          this.f_96541_.m_91152_(this.parent);
        }));
  }

  @Override
  public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
    this.m_7333_(poseStack);

    // Title
    this.m_93215_(poseStack, this.f_96547_, this.f_96539_,
        this.f_96543_ / 2, this.f_96544_ / 2 - 90, TITLE_COLOR);

    // Message
    Component message = new TextComponent("Updates are available for the following mods:");
    this.m_93215_(poseStack, this.f_96547_, message,
        this.f_96543_ / 2, this.f_96544_ / 2 - 70, TEXT_COLOR);

    // List available updates
    int yOffset = this.f_96544_ / 2 - 50;
    // count caps the list at five rows, and on a sixth entry the loop draws a summary instead and
    // stops. With eight updates, five rows appear and then "... and 3 more" at f_96544_ / 2 + 10,
    // because rows start at -50 and step 12.
    int count = 0;
    for (Map.Entry<String, ModAutoUpdater.UpdateInfo> entry : this.availableUpdates.entrySet()) {
      if (count >= 5) {
        // size() - 5 is at least 1 here, because this branch is reached only when a sixth entry
        // exists.
        Component moreText = new TextComponent("... and " + (this.availableUpdates.size() - 5) + " more");
        this.m_93215_(poseStack, this.f_96547_, moreText,
            this.f_96543_ / 2, yOffset, TEXT_COLOR);
        break;
      }

      String modId = entry.getKey();
      ModAutoUpdater.UpdateInfo info = entry.getValue();
      // Entries appear in the map's own iteration order, so which five show first depends on the
      // Map passed to the constructor.
      String updateText = String.format("\u2022 %s: %s \u2192 %s",
          modId,
          info.localVersion.version,
          info.remoteVersion);

      Component modText = new TextComponent(updateText);
      this.m_93215_(poseStack, this.f_96547_, modText,
          this.f_96543_ / 2, yOffset, HIGHLIGHT_COLOR);

      yOffset += 12;
      count++;
    }

    // Question
    Component question = new TextComponent("Would you like to download and install these updates?");
    this.m_93215_(poseStack, this.f_96547_, question,
        this.f_96543_ / 2, this.f_96544_ / 2 + 45, TEXT_COLOR);

    // Note about restart
    Component note = new TextComponent("(Minecraft will need to be restarted after download)");
    this.m_93215_(poseStack, this.f_96547_, note,
        this.f_96543_ / 2, this.f_96544_ / 2 + 57, 0x888888);

    super.m_6305_(poseStack, mouseX, mouseY, partialTick);
  }

  @Override
  public boolean m_6913_() {
    return true;
  }

  @Override
  public void m_7379_() {
    // Closing the screen returns to the parent without downloading
    this.f_96541_.m_91152_(this.parent);
  }

  private static final int TITLE_COLOR = 0xFFFFFF;
  private static final int TEXT_COLOR = 0xAAAAAA;
  private static final int HIGHLIGHT_COLOR = 0x55FF55;
}
