// Stand-in for Minecraft's net.minecraft.client.Camera: where the frame is seen from, and its turn.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;
    private final Quaternionf rotation;

    public Camera(Vec3 position, Quaternionf rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    /** getPosition */
    public Vec3 m_90583_() { return position; }

    /** rotation */
    public Quaternionf m_253121_() { return rotation; }
}
