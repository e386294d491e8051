// Stand-in for Forge's loader and the game (not Forge, not Minecraft): constructs the @Mod class as FML does, posts
// common setup, and on the client ticks the game every 50 ms, taking the player's input from standard input.
package launcher;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Launcher {

  private static final String MOD_CLASS = "com.elrolio.core.ElroLio";
  private static final String MIXIN_CONFIG = "elrolio.mixins.json";

  private static Object hotbarScrollMixin;
  private static Method hotbarScrollHandler;
  private static Screen shownScreen;

  public static void main(String[] args) throws Exception {
    boolean client = args.length > 0 && args[0].equals("client");
    start(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
    BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
    // On a dedicated server, only "stop" ends the loop, and every other line is reported as
    // unknown, whereas a real server runs console commands.
    if (!client) {
      for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
        System.out.println("Unknown command: " + line);
      }
      System.exit(0);
    }
    Minecraft minecraft = Minecraft.m_91087_();
    Thread reader = new Thread(() -> {
      try {
        for (String line; (line = input.readLine()) != null; ) {
          String command = line.trim();
          minecraft.execute(() -> {
            try {
              command(command);
            } catch (RuntimeException e) {
              System.out.println("Command failed: " + command + " (" + e + ")");
            }
          });
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      minecraft.execute(() -> command("quit"));
    }, "Input");
    reader.setDaemon(true);
    reader.start();
    while (true) {
      tick();
      // Twenty ticks a second, as the game's client aims for, but a tick here only runs queued
      // tasks and posts the two tick events, with no world update or rendering.
      Thread.sleep(50);
    }
  }

  /** Loads the mod as FML does for the given side; on the client the game then opens its main menu. */
  public static void start(Dist dist) throws ReflectiveOperationException, IOException {
    FMLEnvironment.dist = dist;
    if (dist == Dist.CLIENT) {
      new Minecraft().f_91074_ = new LocalPlayer();
      loadMixin();
    }
    Class<?> modClass = Class.forName(MOD_CLASS);
    if (!modClass.isAnnotationPresent(Mod.class)) {
      throw new IllegalStateException(MOD_CLASS + " is not a @Mod class");
    }
    modClass.getConstructor().newInstance();
    FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
    FMLJavaModLoadingContext.get().getModEventBus().post(setup);
    setup.runEnqueuedWork();
    if (dist == Dist.CLIENT) {
      Minecraft.m_91087_().m_91152_(new TitleScreen());
    }
  }

  /** Finds the client mixin's handler injected at the head of LocalPlayer.selectHotbarSlot. */
  private static void loadMixin() throws ReflectiveOperationException, IOException {
    JsonObject config;
    try (var in = Launcher.class.getClassLoader().getResourceAsStream(MIXIN_CONFIG)) {
      config = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
    }
    String mixin = config.get("package").getAsString() + "."
        + config.getAsJsonArray("client").get(0).getAsString();
    Class<?> mixinClass = Class.forName(mixin);
    for (Method method : mixinClass.getDeclaredMethods()) {
      Inject inject = method.getAnnotation(Inject.class);
      if (inject != null && Arrays.asList(inject.method()).contains("selectHotbarSlot")) {
        method.setAccessible(true);
        hotbarScrollHandler = method;
      }
    }
    var constructor = mixinClass.getDeclaredConstructor();
    constructor.setAccessible(true);
    hotbarScrollMixin = constructor.newInstance();
  }

  /** One client tick: the queued tasks, then the tick events; a newly shown screen is printed. */
  public static void tick() {
    Minecraft minecraft = Minecraft.m_91087_();
    minecraft.runTasks();
    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    Screen screen = minecraft.f_91080_;
    if (screen != shownScreen) {
      shownScreen = screen;
      if (screen == null) {
        System.out.println("== (no screen) ==");
      } else {
        System.out.println("== " + screen.f_96539_.getString() + " ==");
        screen.m_6305_(new PoseStack(), 0, 0, 0.0F);
      }
    }
  }

  /** The player's input: a button label, esc, key NAME, give SLOT ITEM, scroll AMOUNT or quit. */
  public static void command(String line) {
    Minecraft minecraft = Minecraft.m_91087_();
    Screen screen = minecraft.f_91080_;
    String[] words = line.split("\\s+");
    switch (words[0]) {
      case "quit" -> System.exit(0);
      case "esc" -> {
        if (screen != null && screen.m_6913_()) {
          screen.m_7379_();
        }
      }
      case "key" -> ClientRegistry.KEY_MAPPINGS.stream()
          .filter(key -> key.getName().equals(words[1])).findFirst()
          .ifPresentOrElse(KeyMapping::click, () -> System.out.println("Unknown key: " + words[1]));
      case "give" -> minecraft.f_91074_.m_150109_()
          .m_6836_(Integer.parseInt(words[1]), new ItemStack(words[2]));
      case "scroll" -> {
        double amount = Double.parseDouble(words[1]);
        CallbackInfo callback = new CallbackInfo();
        try {
          // Sponge Mixin weaves this handler into the target method itself; here it is called by
          // reflection first, and a cancelled callback skips the method, as a cancelled head
          // injection would.
          hotbarScrollHandler.invoke(hotbarScrollMixin, amount, callback);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
        if (!callback.isCancelled()) {
          minecraft.f_91074_.selectHotbarSlot(amount);
        }
        System.out.println("Selected slot: " + minecraft.f_91074_.m_150109_().f_35977_);
      }
      default -> {
        Button button = screen == null ? null : screen.buttons.stream()
            .filter(b -> b.m_6035_().getString().equalsIgnoreCase(line)).findFirst().orElse(null);
        if (button != null) {
          button.m_5691_();
        } else {
          System.out.println("Unknown command: " + line);
        }
      }
    }
  }
}
