// Stand-in for Minecraft's net.minecraft.world.entity.Mob: a living entity with senses.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final Sensing sensing = new Sensing(this);

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public Sensing m_21574_() { return sensing; }
}
