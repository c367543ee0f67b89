package com.bk.arts.portable;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * A Weapon Art exposed as an ordinary Epic Fight weapon-innate skill.
 * <p>
 * Executing the skill on the server runs the normal weapon-innate behaviour
 * and then the bound cast action for the executing server player.
 */
public class PortableArtSkill extends WeaponInnateSkill {
    /**
     * Must not be null: it is invoked without a check whenever a server player executes the skill.
     */
    private final Consumer<ServerPlayerPatch> cast;
    private final ResourceLocation icon;

    public PortableArtSkill(SkillBuilder<? extends WeaponInnateSkill> builder,
                            Consumer<ServerPlayerPatch> cast) {
        this(builder, cast, null);
    }

    /** @param icon texture for the skill icon, or null for the default skill texture */
    public PortableArtSkill(SkillBuilder<? extends WeaponInnateSkill> builder,
                            Consumer<ServerPlayerPatch> cast,
                            ResourceLocation icon) {
        super((SkillBuilder) builder);
        this.cast = cast;
        this.icon = icon;
    }

    @Override
    public ResourceLocation getSkillTexture() {
        return this.icon != null ? this.icon : super.getSkillTexture();
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        // The superclass weapon-innate behaviour always runs first. The bound cast follows only
        // for a ServerPlayerPatch executor, so any other executor gets just the weapon-innate
        // behaviour.
        super.executeOnServer(container, args);
        if (container.getExecutor() instanceof ServerPlayerPatch serverPatch) {
            this.cast.accept(serverPatch);
        }
    }
}
