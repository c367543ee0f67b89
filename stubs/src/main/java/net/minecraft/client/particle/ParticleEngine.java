// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: providers by type and the live particles.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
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
        if (made != null) particles.add(made);
        return made;
    }

    /** tick */
    public void m_107388_() {
        particles.forEach(Particle::m_5989_);
        particles.removeIf(p -> !p.m_107276_());
    }

    public List<Particle> particles() {
        return particles;
    }
}
