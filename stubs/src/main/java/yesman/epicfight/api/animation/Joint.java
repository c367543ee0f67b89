// Stand-in for Epic Fight's Joint: a named joint of an armature.
package yesman.epicfight.api.animation;

public class Joint {
    private final String name;
    private final int id;

    public Joint(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return this.name; }
    public int getId() { return this.id; }
    public String toString() { return this.name; }
}
