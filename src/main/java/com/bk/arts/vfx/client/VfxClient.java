/*
 * Registers, on the mod bus, a renderer for each of the four effect entities and a Bead provider
 * for every particle type. Each renderer comes from drawn, which pairs a texture choice and render
 * type with a Drawing that emits quads through quad in the entity's pose. Bead and trail colours
 * are matched to VfxParticles' lists by index, so array order must follow list order.
 */
package com.bk.arts.vfx.client;

import com.bk.arts.vfx.entity.BeamEntity;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.VfxEntity;
import com.bk.arts.vfx.registry.VfxParticles;
import com.bk.arts.vfx.registry.WAEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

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
    /** The plain white texture the rings, surges and beams are tinted over. */
    private static final ResourceLocation VFX_TEXTURE = new ResourceLocation("bks_weapon_arts", "textures/entity/vfx.png");
    /**
     * Quads per ring; 16 gives 22.5° each.
     */
    private static final int RING_SEGMENTS = 16;
    /** The shade of a dark surge body; the others are drawn white. */
    private static final int DARK = 0x402848;

    /** What one entity draws into its buffer, shaped by its pose. */
    @FunctionalInterface
    private interface Drawing<T extends Entity> {
        /**
         * Gets a pose that is already positioned at the entity and emits vertices into the one
         * buffer its renderer opened.
         */
        void draw(T entity, float partialTick, PoseStack pose, VertexConsumer out, int light);
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(WAEntities.SPIKE.get(), drawn(VfxClient::blockTexture, RenderType::m_110446_,
                (SpikeEntity e, float pt, PoseStack pose, VertexConsumer out, int light) -> {
            // A slender spike keeps its height but halves its cross-section: size 2 gives width 1.
            float size = e.getSize(), width = e.isSlender() ? size * 0.5F : size;
            // Sunk into the floor until it has emerged; turned out along its facing, leaning, skewed and twisted.
            pose.m_85837_(0, (e.getEmergence(pt) - 1.0F) * size, 0);
            pose.m_252781_(new Quaternionf().rotationYXZ(rad(-e.getFacing()), rad(e.getLean()), rad(e.getSkew()))
                    .rotateY(rad(e.getTilt())));
            pose.m_85841_(width, size, width);
            // Four sides meeting at the tip.
            for (int side = 0; side < 4; side++) {
                // Each side runs from one base corner at radius 0.4 to the next, 90° on.
                double a = Math.PI / 2 * side, b = a + Math.PI / 2;
                // The last two corners are both the apex (0, 1, 0), so each quad is drawn as a
                // triangle; side 0 is (0.4,0,0), (0,0,0.4), apex, apex.
                quad(out, pose, light, 0xFFFFFF, 255, cos(a) * 0.4F, 0, sin(a) * 0.4F, cos(b) * 0.4F, 0, sin(b) * 0.4F,
                        0, 1, 0, 0, 1, 0);
            }
        }));
        event.registerEntityRenderer(WAEntities.VFX.get(), drawn(e -> VFX_TEXTURE, RenderType::m_110473_,
                (VfxEntity e, float pt, PoseStack pose, VertexConsumer out, int light) -> {
            // A flat band around the radius, coloured along its life.
            float r = e.getRadius(pt), inner = Math.max(0.0F, r - e.getExtent() / 2), outer = r + e.getExtent() / 2;
            // Colour moves from getColor to getColorTo as progress advances.
            int rgb = blend(e.getColor(), e.getColorTo(), e.getProgress(pt));
            for (int i = 0; i < RING_SEGMENTS; i++) {
                // Segment i spans angles a to b, so the last segment ends at 2π, where segment 0
                // began.
                double a = 2 * Math.PI * i / RING_SEGMENTS, b = 2 * Math.PI * (i + 1) / RING_SEGMENTS;
                // Corners wind inner a, inner b, outer b, outer a, which keeps every segment's
                // normal on the same side.
                quad(out, pose, light, rgb, 255, inner * cos(a), 0, inner * sin(a), inner * cos(b), 0, inner * sin(b),
                        outer * cos(b), 0, outer * sin(b), outer * cos(a), 0, outer * sin(a));
            }
        }));
        event.registerEntityRenderer(WAEntities.SURGE.get(), drawn(e -> VFX_TEXTURE, RenderType::m_110473_,
                (SurgeEntity e, float pt, PoseStack pose, VertexConsumer out, int light) -> {
            // A standing wall across its line of flight, turned about it by its roll.
            pose.m_252781_(new Quaternionf().rotationYXZ(rad(-e.getHeading()), rad(e.getPitch()), rad(e.getRoll())));
            // Half width, so the wall runs from −w to +w across the flight line and stands one
            // unit tall.
            float w = e.getWidth() / 2;
            quad(out, pose, light, e.getBody().isDark() ? DARK : 0xFFFFFF, 255, -w, 0, 0, w, 0, 0, w, 1, 0, -w, 1, 0);
        }));
        event.registerEntityRenderer(WAEntities.BEAM.get(), drawn(e -> VFX_TEXTURE, RenderType::m_110473_,
                (BeamEntity e, float pt, PoseStack pose, VertexConsumer out, int light) -> {
            // Two crossed strips along the beam, narrowing as it fades.
            pose.m_252781_(new Quaternionf().rotationYXZ(rad(-e.getYaw()), rad(e.getPitch()), 0.0F));
            // Width shrinks with getFade while the length stays put.
            float w = e.getWidth() * e.getFade(pt) / 2, l = e.getLength();
            // One strip lies in x–z and the next in y–z; both run from 0 to l along the beam's
            // axis and cross on it.
            quad(out, pose, light, 0xFFFFFF, 255, -w, 0, 0, w, 0, 0, w, 0, l, -w, 0, l);
            quad(out, pose, light, 0xFFFFFF, 255, 0, -w, 0, 0, w, 0, 0, w, l, 0, -w, l);
        }));
    }

    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // Index i reads BEAD_COLORS[i], so BEADS can hold no more entries than that array; each
        // bead lives 12.
        for (int i = 0; i < VfxParticles.BEADS.size(); i++) provide(event, VfxParticles.BEADS.get(i), BEAD_COLORS[i], 12);
        // Ash shares the Bead class, grey and longer-lived at 30.
        provide(event, VfxParticles.ASH, 0x5A5A5A, 30);
        // Same index rule as beads, against TRAIL_COLORS; trails live 8.
        for (int i = 0; i < VfxParticles.TRAILS.size(); i++) provide(event, VfxParticles.TRAILS.get(i), TRAIL_COLORS[i], 8);
    }

    /**
     * texture chooses the entity's texture, type maps that texture to the render type whose buffer
     * the drawing fills.
     */
    private static <T extends Entity> EntityRendererProvider<T> drawn(Function<T, ResourceLocation> texture,
                                                                     Function<ResourceLocation, RenderType> type, Drawing<T> drawing) {
        return context -> new EntityRenderer<T>(context) {
            @Override
            public ResourceLocation m_5478_(T entity) {
                return texture.apply(entity);
            }

            @Override
            public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
                pose.m_85836_();
                // The buffer is fetched per frame from the entity's current texture, so a spike's
                // block can differ from one spike to the next.
                drawing.draw(entity, partialTick, pose, buffers.m_6299_(type.apply(this.m_5478_(entity))), light);
                pose.m_85849_();
                // The super call follows the bracketed drawing, so it receives the pose as it came
                // in.
                super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
            }
        };
    }

    /** One quad through the pose: its four corners (x, y, z each) in order, one colour, lit on the side they wind to. */
    private static void quad(VertexConsumer out, PoseStack pose, int light, int rgb, int alpha, float... c) {
        Matrix4f position = pose.m_85850_().m_252922_();
        Matrix3f normals = pose.m_85850_().m_252943_();
        // Normal is edge corner0→corner1 crossed with corner0→corner3; for the surge wall,
        // (2w,0,0) × (0,1,0) = (0,0,2w), normalised to (0,0,1).
        Vector3f normal = new Vector3f(c[3] - c[0], c[4] - c[1], c[5] - c[2])
                .cross(c[9] - c[0], c[10] - c[1], c[11] - c[2]).normalize();
        for (int i = 0; i < 4; i++) {
            // Corners 0 to 3 get the m_7421_ pairs (0,0), (0,1), (1,1), (1,0), so the whole
            // texture spans each quad once.
            out.m_252986_(position, c[3 * i], c[3 * i + 1], c[3 * i + 2])
                    .m_6122_(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, alpha)
                    .m_7421_(i < 2 ? 0.0F : 1.0F, i == 1 || i == 2 ? 1.0F : 0.0F)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                    .m_252939_(normals, normal.x(), normal.y(), normal.z()).m_5752_();
        }
    }

    /** The block's own texture, for a spike of that block. */
    private static ResourceLocation blockTexture(SpikeEntity spike) {
        // A block id such as "minecraft:stone" becomes minecraft:textures/block/stone.png.
        ResourceLocation block = new ResourceLocation(spike.getBlockId());
        return new ResourceLocation(block.m_135827_(), "textures/block/" + block.m_135815_() + ".png");
    }

    private static float rad(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    private static float cos(double a) {
        return (float) Math.cos(a);
    }

    private static float sin(double a) {
        return (float) Math.sin(a);
    }

    private static void provide(RegisterParticleProvidersEvent event, RegistryObject<SimpleParticleType> type, int rgb,
                                int lifetime) {
        event.registerSpriteSet(type.get(), sprites -> (options, level, x, y, z, dx, dy, dz) ->
                new Bead(level, x, y, z, dx, dy, dz, rgb, lifetime, sprites));
    }

    /**
     * Interpolates each of the low three bytes on its own and leaves the top byte zero; 0xFF0000
     * to 0x0000FF at t = 0.5 gives red round(127.5) = 128 and blue 128, so 0x800080.
     */
    private static int blend(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 255, b = (to >> shift) & 255;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    /** A coloured mote that drifts along its velocity for its lifetime. */
    private static final class Bead extends TextureSheetParticle {
        Bead(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, int rgb, int lifetime,
             SpriteSet sprites) {
            super(level, x, y, z, dx, dy, dz);
            // Each 0–255 channel is divided down to 0–1, so 0xFF7A2A gives 1.0, about 0.478 and
            // about 0.165.
            this.m_107253_((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F);
            this.m_107257_(lifetime);
            // Set from the provider's sprite set, which is registered once per particle type.
            this.m_108335_(sprites);
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107430_;
        }
    }
}
