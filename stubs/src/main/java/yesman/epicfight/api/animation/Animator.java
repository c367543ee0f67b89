// Stand-in for Epic Fight's Animator: plays clips on a patch, advances them per tick, fires their events and
// falls back to the living-motion clip when a clip ends; on the client a clip's begin spawns its weapon trails.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.TrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Animator {
    // Printable log of clips started (not living-motion clips): "server 3 bks_weapon_arts:biped/arts/stomp_brace".
    public static final List<String> LOG = new ArrayList<>();
    private final LivingEntityPatch<?> entitypatch;
    private final Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();
    private AnimationPlayer player;
    private boolean motionClip;

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    public Optional<AnimationPlayer> getPlayer(AnimationAccessor<? extends DynamicAnimation> accessor) {
        AnimationPlayer p = this.player;
        return p != null && accessor != null && p.animation.get() == accessor.get() ? Optional.of(p) : Optional.empty();
    }

    public AnimationPlayer getMainPlayer() { return this.player; }
    public boolean isPlayingLivingMotion() { return this.motionClip; }
    public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingAnimations() { return this.livingAnimations; }

    public void setLivingAnimations(Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> animations) {
        this.livingAnimations.clear();
        this.livingAnimations.putAll(animations);
    }

    /**
     * transitionTime is ignored and the clip starts at once, unlike Epic Fight, which blends into
     * it through a link animation over that time.
     */
    public void playAnimation(AnimationAccessor<? extends StaticAnimation> accessor, float transitionTime) {
        if (accessor == null || accessor.get() == null) return;
        this.start(accessor, false);
        // The clip's begin on the client: a trail particle for each of its weapon trails.
        if (this.entitypatch.isLogicalClient()) for (TrailInfo trail : accessor.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of())) {
            Minecraft.m_91087_().f_91061_.m_107344_(new TrailParticle(Minecraft.m_91087_().f_91073_, this.entitypatch, new Joint(trail.joint(), 0), accessor, trail, null));
        }
        LOG.add((this.entitypatch.isLogicalClient() ? "client " : "server ") + this.entitypatch.getOriginal().m_19879_() + " " + accessor);
        if (LOG.size() > 200) LOG.remove(0);
    }

    private void start(AnimationAccessor<? extends StaticAnimation> accessor, boolean motion) {
        if (this.player != null) this.player.isEnd = true;
        this.player = new AnimationPlayer(accessor);
        this.motionClip = motion;
    }

    public EntityState getEntityState() {
        AnimationPlayer p = this.player;
        return p == null || p.isEnd ? EntityState.DEFAULT_STATE : p.animation.get().getState(p.elapsedTime);
    }

    // One game tick: advance by play speed / 20 s, fire crossed events of this side, end or loop the clip.
    public void tick() {
        AnimationPlayer p = this.player;
        if (p == null || p.isEnd) {
            this.playLivingMotion();
            return;
        }
        StaticAnimation anim = p.animation.get();
        float speed = anim.getPlaySpeed(this.entitypatch, anim);
        AnimationProperty.PlaybackSpeedModifier modifier = anim.getProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER).orElse(null);
        if (modifier != null) speed = modifier.modify(anim, this.entitypatch, speed, p.prevElapsedTime, p.elapsedTime);
        p.playSpeed = speed;
        p.prevElapsedTime = p.elapsedTime;
        p.elapsedTime += speed * 0.05F;
        float total = anim.getTotalTime();
        boolean wrap = anim.isRepeat() && total > 0.0F && p.elapsedTime >= total;
        boolean client = this.entitypatch.isLogicalClient();
        for (AnimationEvent.InTimeEvent event : anim.getEvents()) {
            boolean crossed = event.getTime() >= p.prevElapsedTime && event.getTime() < p.elapsedTime;
            if (wrap && event.getTime() < p.elapsedTime - total) crossed = true;
            if (crossed && event.onSide(client)) event.fire(this.entitypatch, p.animation);
            if (this.player != p) return;
        }
        if (wrap) {
            p.elapsedTime -= total;
        } else if (!anim.isRepeat() && p.elapsedTime >= total) {
            p.isEnd = true;
            this.playLivingMotion();
        } else if (this.motionClip) {
            this.playLivingMotion();
        }
    }

    private void playLivingMotion() {
        AnimationAccessor<? extends StaticAnimation> accessor = this.livingAnimations.get(this.entitypatch.getCurrentLivingMotion());
        if (accessor == null) accessor = this.livingAnimations.get(LivingMotions.IDLE);
        if (accessor == null || accessor.get() == null) return;
        if (this.motionClip && !this.player.isEnd && this.player.animation.get() == accessor.get()) return;
        this.start(accessor, true);
    }
}
