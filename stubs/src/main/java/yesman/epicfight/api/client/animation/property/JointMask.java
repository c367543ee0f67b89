// Stand-in for Epic Fight's JointMask: named sets of joints an animation layer is limited to.
package yesman.epicfight.api.client.animation.property;

import java.util.Set;

public class JointMask {
    public record JointMaskSet(String name, Set<String> joints) {
        public String toString() { return this.name; }
    }
}
