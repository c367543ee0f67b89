// Stand-in for Epic Fight's StaticAnimation: a clip with properties, in-time events and state time pairs.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.model.armature.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    protected final AnimationAccessor<? extends StaticAnimation> accessor;
    protected final AssetAccessor<? extends Armature> armature;
    protected final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    protected final List<AnimationEvent.InTimeEvent> events = new ArrayList<>();
    protected final List<TimePair> timePairs = new ArrayList<>();
    private TimePair currentPair;

    public StaticAnimation(float transitionTime, boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, isRepeat);
        this.accessor = accessor;
        this.armature = armature;
    }

    public StaticAnimation(boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        this(0.15F, isRepeat, accessor, armature);
    }

    public StaticAnimation newTimePair(float start, float end) {
        this.extendTotalTime(end);
        return this.addPair(start, end);
    }

    // A time pair of the clip type's own states; does not lengthen the clip.
    protected StaticAnimation addPair(float start, float end) {
        this.currentPair = new TimePair(start, end, new LinkedHashMap<>());
        this.timePairs.add(this.currentPair);
        return this;
    }

    public <T> StaticAnimation addState(EntityState.StateFactor<T> factor, T value) {
        this.currentPair.states.put(factor, value);
        return this;
    }

    public <T> StaticAnimation removeState(EntityState.StateFactor<T> factor) {
        for (TimePair pair : this.timePairs) pair.states.remove(factor);
        return this;
    }

    public <T> StaticAnimation addStateRemoveOld(EntityState.StateFactor<T> factor, T value) {
        this.removeState(factor);
        return this.addState(factor, value);
    }

    public StaticAnimation addEvents(AnimationEvent... events) {
        for (AnimationEvent event : events) {
            if (event instanceof AnimationEvent.InTimeEvent inTime) {
                this.events.add(inTime);
                this.extendTotalTime(inTime.getTime());
            }
        }
        return this;
    }

    public <V> StaticAnimation addProperty(AnimationProperty.StaticAnimationProperty<V> property, V value) {
        this.properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) this.properties.get(property));
    }

    // States of every time pair holding this time; later pairs win.
    public EntityState getState(float time) {
        Map<EntityState.StateFactor<?>, Object> states = new HashMap<>();
        for (TimePair pair : this.timePairs) {
            if (time >= pair.start && time < pair.end) states.putAll(pair.states);
        }
        return new EntityState(states);
    }

    // Mixin target (StompSpeedMixin): the clip's own play speed.
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return 1.0F;
    }

    public List<AnimationEvent.InTimeEvent> getEvents() { return this.events; }
    public AnimationAccessor<? extends StaticAnimation> getAccessor() { return this.accessor; }
    public AssetAccessor<? extends Armature> getArmature() { return this.armature; }
    public String toString() { return String.valueOf(this.accessor); }

    protected record TimePair(float start, float end, Map<EntityState.StateFactor<?>, Object> states) {}
}
