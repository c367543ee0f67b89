// Stand-in for Epic Fight's JointMaskEntry: the joint mask a layered clip uses.
package yesman.epicfight.api.client.animation.property;

import java.util.Set;

public class JointMaskEntry {
    public static final JointMask.JointMaskSet BIPED_UPPER_JOINTS_WITH_ROOT = new JointMask.JointMaskSet("biped_upper_joints_with_root",
            Set.of("Root", "Torso", "Chest", "Head", "Shoulder_R", "Arm_R", "Hand_R", "Elbow_R", "Tool_R", "Shoulder_L", "Arm_L", "Hand_L", "Elbow_L", "Tool_L"));
    private final JointMask.JointMaskSet defaultMask;

    private JointMaskEntry(JointMask.JointMaskSet defaultMask) {
        this.defaultMask = defaultMask;
    }

    public JointMask.JointMaskSet getDefaultMask() { return this.defaultMask; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private JointMask.JointMaskSet defaultMask;

        public Builder defaultMask(JointMask.JointMaskSet mask) {
            this.defaultMask = mask;
            return this;
        }

        public JointMaskEntry create() { return new JointMaskEntry(this.defaultMask); }
    }
}
