// Stand-in for Epic Fight's TrailInfo: the data of one weapon trail (joint, span, time window, colour).
package yesman.epicfight.api.client.animation.property;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public record TrailInfo(String joint, Vec3 start, Vec3 end, float startTime, float endTime, float r, float g, float b,
                        int lifetime, int interpolations, InteractionHand hand) {
    public static final TrailInfo PREVIEWER_DEFAULT_TRAIL = new TrailInfo("Tool_R", new Vec3(0.0D, 0.0D, -0.2D),
            new Vec3(0.0D, 0.0D, -1.6D), 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 4, 6, InteractionHand.MAIN_HAND);

    public Builder unpackAsBuilder() {
        Builder b = new Builder();
        b.joint = this.joint; b.start = this.start; b.end = this.end; b.startTime = this.startTime; b.endTime = this.endTime;
        b.r = this.r; b.g = this.g; b.b = this.b; b.lifetime = this.lifetime; b.interpolations = this.interpolations; b.hand = this.hand;
        return b;
    }

    public static class Builder {
        private String joint;
        private Vec3 start, end;
        private float startTime, endTime, r, g, b;
        private int lifetime, interpolations;
        private InteractionHand hand;

        public Builder joint(String joint) { this.joint = joint; return this; }
        public Builder startPos(Vec3 start) { this.start = start; return this; }
        public Builder endPos(Vec3 end) { this.end = end; return this; }
        public Builder time(float startTime, float endTime) { this.startTime = startTime; this.endTime = endTime; return this; }
        public Builder r(float r) { this.r = r; return this; }
        public Builder g(float g) { this.g = g; return this; }
        public Builder b(float b) { this.b = b; return this; }
        public Builder lifetime(int lifetime) { this.lifetime = lifetime; return this; }
        public Builder interpolations(int interpolations) { this.interpolations = interpolations; return this; }
        public Builder itemSkinHand(InteractionHand hand) { this.hand = hand; return this; }

        public TrailInfo create() {
            return new TrailInfo(this.joint, this.start, this.end, this.startTime, this.endTime, this.r, this.g, this.b, this.lifetime, this.interpolations, this.hand);
        }
    }
}
