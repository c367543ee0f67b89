/*
 * Runs after each TrailParticle constructor and, when TrailOverrides.colorFor returns three
 * components for the trail's entity patch, overwrites the trail's tint with them and
 * TrailOverrides.ALPHA; on null the trail keeps whatever its constructor gave it.
 */
package com.bk.arts.mixin;

import com.bk.arts.client.TrailOverrides;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.TrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A weapon trail spawned while one of {@link TrailOverrides}' clips plays on its
 * entity takes that clip's colour, at the overrides' translucency.
 */
@Mixin(value = TrailParticle.class, remap = false)
public abstract class TrailTintMixin extends TextureSheetParticle {

    /**
     * Present only so the class compiles against TextureSheetParticle's constructor.
     */
    protected TrailTintMixin(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /**
     * RETURN places this after the constructor body, so these values replace the ones it set; the
     * parameters match the target constructor's, with ci last.
     */
    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void bks_weapon_arts$tint(ClientLevel level, LivingEntityPatch<?> entitypatch, Joint joint,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo,
            SpriteSet spriteSet, CallbackInfo ci) {
        float[] rgb = TrailOverrides.colorFor(entitypatch);
        if (rgb == null) return;
        // rgb is read as exactly three entries, indexes 0 to 2.
        this.m_107253_(rgb[0], rgb[1], rgb[2]);
        this.m_107271_(TrailOverrides.ALPHA);
    }
}
