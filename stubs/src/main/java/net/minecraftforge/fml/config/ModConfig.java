// Stand-in for Forge's ModConfig: a registered config (type, spec, file name) and its loading from the config folder.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public ForgeConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    /** Host: reads (and corrects/writes) the file in configDir, then posts Loading (Reloading after the first time) on the mod bus. */
    public void load(Path configDir) {
        boolean again = spec.isLoaded();
        spec.load(configDir.resolve(fileName));
        FMLJavaModLoadingContext.get().getModEventBus()
                .post(again ? new ModConfigEvent.Reloading(this) : new ModConfigEvent.Loading(this));
    }

    public enum Type { COMMON, CLIENT, SERVER }
}
