// Stand-in for Minecraft's Screen (not the game): "renders" by printing the strings it draws and its buttons.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {

  public final Component f_96539_;
  public Minecraft f_96541_;
  public int f_96543_;
  public int f_96544_;
  public Font f_96547_;
  public final List<Button> buttons = new ArrayList<>();

  protected Screen(Component title) {
    this.f_96539_ = title;
  }

  public void m_6575_(Minecraft minecraft, int width, int height) {
    this.f_96541_ = minecraft;
    this.f_96547_ = new Font();
    this.f_96543_ = width;
    this.f_96544_ = height;
    this.buttons.clear();
    this.m_7856_();
  }

  protected void m_7856_() {}

  protected <T extends Button> T m_142416_(T widget) {
    this.buttons.add(widget);
    return widget;
  }

  /**
   * Prints button labels instead of drawing widgets as the game does.
   */
  public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
    for (Button button : this.buttons) {
      System.out.println("  [" + button.m_6035_().getString() + "]");
    }
  }

  public void m_7333_(PoseStack poseStack) {}

  /**
   * Prints text, ignoring position and color, unlike the game.
   */
  public static void m_93215_(PoseStack poseStack, Font font, Component text, int x, int y,
      int color) {
    System.out.println("  " + text.getString());
  }

  public boolean m_6913_() {
    return true;
  }

  public void m_7379_() {
    this.f_96541_.m_91152_(null);
  }
}
