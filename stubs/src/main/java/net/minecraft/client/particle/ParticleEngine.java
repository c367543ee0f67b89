// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: providers by type, the sprite sets the
// particle descriptions fill, and the live particles.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** register, with a sprite set that the type's particle description fills */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(ForgeRegistries.PARTICLE_TYPES.getKey(type), sprites);
        providers.put(type, registration.m_107419_(sprites));
    }

    // Host hook, on resource load: the types that take sprites, and the sprites their descriptions list.
    public Map<ResourceLocation, ? extends SpriteSet> spriteSets() {
        return spriteSets;
    }

    public void bindSprites(ResourceLocation type, List<TextureAtlasSprite> sprites) {
        spriteSets.get(type).sprites = List.copyOf(sprites);
    }

    /** setLevel */
    public void m_107342_(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** createParticle: made by the provider registered for the options' type; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        Particle made = provider == null ? null : provider.m_6966_(options, level, x, y, z, dx, dy, dz);
        if (made != null) this.m_107344_(made);
        return made;
    }

    /** add */
    public void m_107344_(Particle particle) {
        // Added at once and without a cap here; Minecraft queues it for its next tick and keeps at
        // most 16384 per render type.
        particles.add(particle);
    }

    /** tick */
    public void m_107388_() {
        new ArrayList<>(particles).forEach(Particle::m_5989_);
        particles.removeIf(p -> !p.m_107276_());
    }

    public List<Particle> particles() {
        return particles;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        /** create */
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    static final class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override public TextureAtlasSprite m_213979_(RandomSource random) { return sprites.get(random.m_188503_(sprites.size())); }
    }
}
