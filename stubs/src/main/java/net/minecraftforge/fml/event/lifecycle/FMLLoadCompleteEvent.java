// Stand-in for Forge's FMLLoadCompleteEvent, load complete: the last loading stage on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
