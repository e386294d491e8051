/*
 * While PlayerExtension reports combat mode, takes over hotbar scrolling for LocalPlayer: it
 * cancels the original method and moves f_35977_ itself, wrapping within 0 to 8. If f_91074_ is
 * null or combat mode is off, it returns without cancelling and the original runs.
 */
package com.elrolio.core.mixin;

import com.elrolio.core.world.entity.extension.PlayerExtension;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public class LocalPlayerMixin {

  @Inject(
      method = "selectHotbarSlot",
      at = @At("HEAD"),
      cancellable = true)
  private void onHotbarScroll(double direction, CallbackInfo ci) {
    Minecraft minecraft = Minecraft.m_91087_();
    if (minecraft.f_91074_ == null) {
      return;
    }

    PlayerExtension<LocalPlayer> ext = PlayerExtension.get(minecraft.f_91074_);

    if (ext != null && ext.isCombatModeEnabled()) {
      ci.cancel();

      Inventory inventory = minecraft.f_91074_.m_150109_();

      // Only the sign of direction matters, so any scroll amount moves one slot; for example, 3.0
      // from slot 0 gives -1, which wraps to 8.
      if (direction > 0.0D) {
        direction = 1.0D;
      }
      if (direction < 0.0D) {
        direction = -1.0D;
      }

      // Skip empty hotbar slots, wrapping around the hotbar
      do {
        // The step repeats while some slot 0–8 gives m_41619_() false and m_36056_() still gives
        // true; if no slot qualifies, it stops after one step.
        inventory.f_35977_ = (int) (inventory.f_35977_ - direction);
        if (inventory.f_35977_ < 0) {
          inventory.f_35977_ = 8;
        } else if (inventory.f_35977_ > 8) {
          inventory.f_35977_ = 0;
        }
      } while (IntStream.range(0, 9).anyMatch(slot -> !inventory.m_8020_(slot).m_41619_())
          && inventory.m_36056_().m_41619_());
    }
  }
}
