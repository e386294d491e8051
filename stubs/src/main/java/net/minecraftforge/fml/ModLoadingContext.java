// Stand-in for Forge's ModLoadingContext (not Forge): a config takes the values of config/<fileName> in the game folder, when present.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {

  private static final ModLoadingContext INSTANCE = new ModLoadingContext();

  public static ModLoadingContext get() {
    return INSTANCE;
  }

  public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
    Path file = Paths.get("config", fileName);
    // A missing file leaves the defaults and nothing is written, whereas Forge creates the file
    // from the spec's defaults.
    if (Files.exists(file)) {
      try (Reader reader = Files.newBufferedReader(file)) {
        spec.acceptConfig(new TomlParser().parse(reader));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }
}
