// Stand-in for Epic Fight's HumanoidArmature: the biped skeleton with its tool joints.
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;

public class HumanoidArmature extends Armature {
    public final Joint toolR;
    public final Joint toolL;

    public HumanoidArmature() {
        super("Root", "Torso", "Chest", "Head", "Arm_R", "Hand_R", "Tool_R", "Arm_L", "Hand_L", "Tool_L", "Leg_R", "Leg_L");
        this.toolR = this.searchJointByName("Tool_R");
        this.toolL = this.searchJointByName("Tool_L");
    }
}
