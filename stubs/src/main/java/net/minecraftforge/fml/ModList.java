// Stand-in for Forge's ModList: which mod ids are installed (the host sets them).
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private Set<String> loaded = Set.of();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host: the installed mod ids. */
    public void setLoaded(Collection<String> modIds) { loaded = Set.copyOf(modIds); }
}
