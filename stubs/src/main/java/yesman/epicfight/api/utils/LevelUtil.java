// Stand-in for Epic Fight's LevelUtil: ground fractures, recorded in the level's log (no blocks are placed).
package yesman.epicfight.api.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LevelUtil {
    // True when there is ground at the centre to fracture; fracture blocks and entity damage are not modelled.
    public static boolean circleSlamFracture(LivingEntity caster, Level level, Vec3 center, double radius, boolean noSound, boolean noParticle, boolean hurtEntities) {
        BlockPos pos = BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_);
        if (level.m_8055_(pos).m_60795_()) return false;
        level.log(String.format("ground fracture at %.1f %.1f %.1f r=%.1f", center.f_82479_, center.f_82480_, center.f_82481_, radius));
        return true;
    }
}
