package com.bk.arts.art;

import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;

/** Shared hit collider shapes reused across arts. */
public final class ArtColliders {

    /**
     * Holds constants only and is never instantiated.
     */
    private ArtColliders() {
    }

    /** Wide slash hitbox (3 boxes). */
    public static final Collider WIDE = new MultiOBBCollider(3, 0.5, 0.7, 1.4, 0.0, 0.0, -1.0);
}
