// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot: hands and armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
