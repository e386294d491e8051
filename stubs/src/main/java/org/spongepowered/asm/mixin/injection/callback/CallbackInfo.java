// Stand-in for Mixin's CallbackInfo (not Mixin).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {

  private boolean cancelled;

  /**
   * No cancellable check, unlike Mixin, which throws.
   */
  public void cancel() {
    this.cancelled = true;
  }

  public boolean isCancelled() {
    return this.cancelled;
  }
}
