// Stand-in for Forge's ForgeConfigSpec (not Forge): holds the defaults, and the values of a loaded config file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {

  private Config config;

  public void acceptConfig(Config config) {
    this.config = config;
  }

  public static class Builder {

    private final ForgeConfigSpec spec = new ForgeConfigSpec();
    private final List<String> path = new ArrayList<>();

    /**
     * The comments are dropped here, whereas Forge's builder keeps them and writes them into the
     * config file.
     */
    public Builder comment(String... comment) {
      return this;
    }

    public Builder push(String path) {
      this.path.add(path);
      return this;
    }

    public BooleanValue define(String name, boolean defaultValue) {
      List<String> valuePath = new ArrayList<>(this.path);
      valuePath.add(name);
      return new BooleanValue(this.spec, valuePath, defaultValue);
    }

    public Builder pop() {
      this.path.remove(this.path.size() - 1);
      return this;
    }

    public ForgeConfigSpec build() {
      return this.spec;
    }
  }

  public static class BooleanValue {

    private final ForgeConfigSpec spec;
    private final List<String> path;
    private final boolean defaultValue;

    BooleanValue(ForgeConfigSpec spec, List<String> path, boolean defaultValue) {
      this.spec = spec;
      this.path = path;
      this.defaultValue = defaultValue;
    }

    public Boolean get() {
      return this.spec.config == null ? this.defaultValue
          : this.spec.config.getOrElse(this.path, this.defaultValue);
    }
  }
}
