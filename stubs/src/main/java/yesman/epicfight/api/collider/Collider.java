// Stand-in for Epic Fight's Collider: a hit shape centred at an offset from its joint (data only, no collision).
package yesman.epicfight.api.collider;

public abstract class Collider {
    public final double centerX, centerY, centerZ;

    protected Collider(double centerX, double centerY, double centerZ) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }
}
