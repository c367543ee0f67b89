// Stand-in for Epic Fight's LivingEntityPatch: a living entity's animator, entity state and living motion.
package yesman.epicfight.world.capabilities.entitypatch;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    protected final Animator animator = new Animator(this);
    protected LivingMotion currentLivingMotion = LivingMotions.IDLE;
    private ItemStack lastMainHand, lastOffHand;

    public LivingEntityPatch(T original) {
        super(original);
        this.animator.setLivingAnimations(Animations.BIPED_LIVING);
    }

    public Animator getAnimator() { return this.animator; }
    public EntityState getEntityState() { return this.animator.getEntityState(); }
    public float getYRot() { return this.original.m_146908_(); }
    public LivingMotion getCurrentLivingMotion() { return this.currentLivingMotion; }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(hand == InteractionHand.MAIN_HAND ? this.original.m_21205_() : this.original.getOffhandItem());
    }

    // Plays the clip here and, on the server, on the client mirror of this entity when there is one.
    public void playAnimationSynchronized(AnimationAccessor<? extends StaticAnimation> animation, float transitionTime) {
        this.animator.playAnimation(animation, transitionTime);
        // The client mirror is updated directly in this JVM, unlike Epic Fight, which sends the
        // animation to tracking clients in a packet.
        LivingEntityPatch<?> mirror = this.getClientMirror();
        if (mirror != null) mirror.getAnimator().playAnimation(animation, transitionTime);
    }

    // Default biped motions overridden by the held items' motions for their current style (synced to the mirror).
    public void modifyLivingMotionByCurrentItem() {
        Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> motions = new HashMap<>(Animations.BIPED_LIVING);
        motions.putAll(this.getHoldingItemCapability(InteractionHand.OFF_HAND).getLivingMotionModifier(this, InteractionHand.OFF_HAND));
        motions.putAll(this.getHoldingItemCapability(InteractionHand.MAIN_HAND).getLivingMotionModifier(this, InteractionHand.MAIN_HAND));
        this.animator.setLivingAnimations(motions);
        LivingEntityPatch<?> mirror = this.getClientMirror();
        if (mirror != null) mirror.getAnimator().setLivingAnimations(motions);
    }

    // Host hook, once per game tick: held item changes (server), living motion, then the animator.
    public void tick() {
        if (!this.isLogicalClient()) {
            ItemStack main = this.original.m_21205_(), off = this.original.getOffhandItem();
            boolean mainChanged = main != this.lastMainHand, offChanged = off != this.lastOffHand;
            this.lastMainHand = main;
            this.lastOffHand = off;
            if (mainChanged) this.onHeldItemChanged(InteractionHand.MAIN_HAND, main);
            if (mainChanged || offChanged) this.modifyLivingMotionByCurrentItem();
        }
        this.currentLivingMotion = this.resolveLivingMotion();
        this.animator.tick();
    }

    protected void onHeldItemChanged(InteractionHand hand, ItemStack stack) {
    }

    // Airborne: jump or fall; sneaking: sneak or kneel; else run, walk or idle by horizontal movement.
    protected LivingMotion resolveLivingMotion() {
        Vec3 motion = this.original.m_20184_();
        boolean moving = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_ > 1.0E-4;
        if (!this.original.m_20096_()) return motion.f_82480_ > 0.0 ? LivingMotions.JUMP : LivingMotions.FALL;
        if (this.original.m_6144_()) return moving ? LivingMotions.SNEAK : LivingMotions.KNEEL;
        if (!moving) return LivingMotions.IDLE;
        return this.original.m_20142_() ? LivingMotions.RUN : LivingMotions.WALK;
    }

    // The patch of this entity in the client level (same id), when this is a server patch and a client exists.
    protected LivingEntityPatch<?> getClientMirror() {
        if (this.isLogicalClient()) return null;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91073_ == null) return null;
        Entity entity = minecraft.f_91073_.m_6815_(this.original.m_19879_());
        LivingEntityPatch<?> mirror = entity == null || entity == this.original ? null : EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        return mirror == this ? null : mirror;
    }
}
