// Stand-in for Epic Fight's MultiOBBCollider: a row of oriented boxes swept along a swing (data only).
package yesman.epicfight.api.collider;

public class MultiOBBCollider extends Collider {
    public final int count;
    public final double sizeX, sizeY, sizeZ;

    public MultiOBBCollider(int count, double sizeX, double sizeY, double sizeZ, double centerX, double centerY, double centerZ) {
        super(centerX, centerY, centerZ);
        this.count = count;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
    }

    public String toString() { return "MultiOBB x" + this.count + " [" + this.sizeX + ", " + this.sizeY + ", " + this.sizeZ + "]"; }
}
