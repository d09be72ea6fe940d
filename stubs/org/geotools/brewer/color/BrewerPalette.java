/*
 * Stand-in for GeoTools' org.geotools.brewer.color.BrewerPalette, which no registry here serves:
 * a palette type and its colours, from which getColors(n) gives a scheme of n colours.
 */
package org.geotools.brewer.color;

import java.awt.Color;

public class BrewerPalette {

    private final PaletteType type;
    private final Color[] colors;

    BrewerPalette(PaletteType type, Color[] colors) {
        this.type = type;
        this.colors = colors;
    }

    public PaletteType getType() {
        return type;
    }

    /** Returns the scheme of length colours; only the stored length is held here. */
    public Color[] getColors(int length) {
        if (length != colors.length) {
            throw new IllegalArgumentException("No " + length + "-colour scheme in this palette");
        }
        return colors.clone();
    }
}
