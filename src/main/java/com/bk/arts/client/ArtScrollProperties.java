/*
 * Lets the art scroll's item models pick variants from its stamp by registering two item
 * properties, one reporting the stamp's source index and one its damage-type index. Both are
 * registered during client setup, as deferred work.
 */
package com.bk.arts.client;

import com.bk.arts.registry.ArtItems;
import com.bk.arts.scroll.ArtDamageTypes;
import com.bk.arts.scroll.ArtSources;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Scroll item properties read from the stamp: the index of its source and the index
 * of its damage type.
 */
public final class ArtScrollProperties
{
	public static final ResourceLocation SOURCE = new ResourceLocation("bks_weapon_arts", "source");
	public static final ResourceLocation DAMAGE_TYPE = new ResourceLocation("bks_weapon_arts", "damage_type");

	private ArtScrollProperties() {}

	public static void register(FMLClientSetupEvent event)
	{
		// Level, holder and seed are ignored, so the value depends only on the stack's stamp.
		ItemPropertyFunction source = (stack, level, holder, seed) ->
			ArtSources.indexOf(ArtStamp.get(stack));
		ItemPropertyFunction damageType = (stack, level, holder, seed) ->
			ArtDamageTypes.indexOf(ArtStamp.get(stack));
		// Registration is queued to run after the parallel setup phase rather than inside it.
		event.enqueueWork(() ->
		{
			ItemProperties.register(ArtItems.ART_SCROLL.get(), SOURCE, source);
			ItemProperties.register(ArtItems.ART_SCROLL.get(), DAMAGE_TYPE, damageType);
		});
	}
}
