/*
 * A Button subclass that adds nothing; its constructor passes every argument unchanged to Button.
 */
package com.elrolio.core.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class SimpleButton extends Button {

  public SimpleButton(int x, int y, int width, int height, Component message, OnPress onPress) {
    super(x, y, width, height, message, onPress);
  }
}
