// Stand-in for Minecraft's KeyMapping (not the game): counts the clicks until they are consumed.
package net.minecraft.client;

public class KeyMapping {

  private final String name;
  private int clickCount;

  public KeyMapping(String name, int keyCode, String category) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void click() {
    this.clickCount++;
  }

  public boolean m_90859_() {
    if (this.clickCount == 0) {
      return false;
    }
    this.clickCount--;
    return true;
  }
}
