// Stand-in for Epic Fight's Armature: a skeleton of named joints.
package yesman.epicfight.model.armature;

import java.util.LinkedHashMap;
import java.util.Map;

import yesman.epicfight.api.animation.Joint;

public class Armature {
    public final Joint rootJoint;
    private final Map<String, Joint> joints = new LinkedHashMap<>();

    public Armature(String... jointNames) {
        for (String name : jointNames) this.joints.put(name, new Joint(name, this.joints.size()));
        this.rootJoint = this.joints.get(jointNames[0]);
    }

    public Joint searchJointByName(String name) { return this.joints.get(name); }
}
