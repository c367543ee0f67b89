// Stand-in for Minecraft's net.minecraft.world.entity.ai.sensing.Sensing: what a mob can see.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    // hasLineOfSight: no solid block between the two entities' eyes.
    public boolean m_148306_(Entity target) {
        if (target.m_9236_() != mob.m_9236_()) return false;
        Vec3 from = mob.m_20182_().m_82520_(0, mob.m_20206_() * 0.85, 0);
        Vec3 step = target.m_20182_().m_82520_(0, target.m_20206_() * 0.85, 0).m_82546_(from);
        // Uncached samples a quarter block apart; any non-air block blocks, unlike Minecraft's
        // collision-shape clip.
        int steps = (int) Math.ceil(step.m_82553_() / 0.25);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.m_82549_(step.m_82490_((double) i / steps));
            if (!mob.m_9236_().m_8055_(BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_)).m_60795_()) return false;
        }
        return true;
    }
}
