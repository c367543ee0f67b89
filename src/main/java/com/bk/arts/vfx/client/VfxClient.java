package com.bk.arts.vfx.client;

import com.bk.arts.vfx.entity.BeamEntity;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.VfxEntity;
import com.bk.arts.vfx.registry.VfxParticles;
import com.bk.arts.vfx.registry.WAEntities;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Client registration of the effects' renderers and particle providers (mod bus).
 */
public final class VfxClient {
    private VfxClient() {}

    /** Bead colours in {@link VfxParticles#BEADS} order: holy, moon, bolt, fire, ice, void, blood, dust, wind, death, white. */
    private static final int[] BEAD_COLORS = {0xFFF1B0, 0xB8C8FF, 0x8FD3FF, 0xFF7A2A, 0xA8E8FF, 0x9A4DFF,
            0xB0102A, 0xB8A27A, 0xD8F0E0, 0x3A2A4A, 0xFFFFFF};
    /** Trail colours in {@link VfxParticles#TRAILS} order: fire, frost, ender, wind, sculk. */
    private static final int[] TRAIL_COLORS = {0xFF6A1A, 0x9FE0FF, 0xB050FF, 0xDDEEDD, 0x1E6A6A};

    /** What one entity draws, given its pose to shape; returns the thing drawn. */
    @FunctionalInterface
    private interface Drawing<T extends Entity> {
        String draw(T entity, float partialTick, PoseStack pose);
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(WAEntities.SPIKE.get(), drawn((SpikeEntity e, float pt, PoseStack pose) -> {
            float size = e.getSize();
            // Sunk into the floor until it has emerged.
            pose.m_85837_(0, (e.getEmergence(pt) - 1.0F) * size, 0);
            pose.m_85841_(e.isSlender() ? size * 0.5F : size, size, e.isSlender() ? size * 0.5F : size);
            return String.format("spike of %s facing %.0f tilt %.0f lean %.0f skew %.0f", e.getBlockId(),
                    e.getFacing(), e.getTilt(), e.getLean(), e.getSkew());
        }));
        event.registerEntityRenderer(WAEntities.VFX.get(), drawn((VfxEntity e, float pt, PoseStack pose) -> {
            float r = e.getRadius(pt);
            pose.m_85841_(r, 1.0F, r);
            return String.format("ring style %d radius %.2f band %.2f colour #%06X", e.getStyle(), r,
                    e.getExtent(), blend(e.getColor(), e.getColorTo(), e.getProgress(pt)));
        }));
        event.registerEntityRenderer(WAEntities.SURGE.get(), drawn((SurgeEntity e, float pt, PoseStack pose) -> {
            pose.m_85841_(e.getWidth(), 1.0F, 1.0F);
            return String.format("surge %s%s heading %.0f roll %.0f", e.getBody(), e.getBody().isDark() ? " (dark)" : "",
                    e.getHeading(), e.getRoll());
        }));
        event.registerEntityRenderer(WAEntities.BEAM.get(), drawn((BeamEntity e, float pt, PoseStack pose) -> {
            float w = e.getWidth() * e.getFade(pt);
            pose.m_85841_(w, w, e.getLength());
            return String.format("beam length %.1f yaw %.0f pitch %.0f", e.getLength(), e.getYaw(), e.getPitch());
        }));
    }

    public static void registerParticles(RegisterParticleProvidersEvent event) {
        for (int i = 0; i < VfxParticles.BEADS.size(); i++) provide(event, VfxParticles.BEADS.get(i), BEAD_COLORS[i], 12);
        provide(event, VfxParticles.ASH, 0x5A5A5A, 30);
        for (int i = 0; i < VfxParticles.TRAILS.size(); i++) provide(event, VfxParticles.TRAILS.get(i), TRAIL_COLORS[i], 8);
    }

    private static <T extends Entity> EntityRendererProvider<T> drawn(Drawing<T> drawing) {
        return context -> new EntityRenderer<T>(context) {
            @Override
            public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
                pose.m_85836_();
                String what = drawing.draw(entity, partialTick, pose);
                buffers.draw(what + " " + pose);
                pose.m_85849_();
            }
        };
    }

    private static void provide(RegisterParticleProvidersEvent event, RegistryObject<SimpleParticleType> type, int rgb,
                                int lifetime) {
        event.registerSpecial(type.get(), (options, level, x, y, z, dx, dy, dz) ->
                new Bead(level, x, y, z, dx, dy, dz, rgb, lifetime));
    }

    private static int blend(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 255, b = (to >> shift) & 255;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    /** A coloured mote that drifts along its velocity for its lifetime. */
    private static final class Bead extends Particle {
        Bead(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, int rgb, int lifetime) {
            super(level, x, y, z, dx, dy, dz);
            this.m_107253_((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F);
            this.m_107257_(lifetime);
        }
    }
}
