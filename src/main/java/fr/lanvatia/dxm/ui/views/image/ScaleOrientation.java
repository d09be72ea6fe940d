package fr.lanvatia.dxm.ui.views.image;

/**
 * Enumerate the possible orientations for a scale.
 */
public enum ScaleOrientation {
    /**
     * The right scale.
     */
    EAST,
    /**
     * The up scale.
     */
    NORTH,
    /**
     * The bottom scale.
     */
    SOUTH,
    /**
     * The left scale.
     */
    WEST;
}
