// Stand-in for Forge's TagsUpdatedEvent: tags were (re)loaded.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TagsUpdatedEvent extends Event {
}
