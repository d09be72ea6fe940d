/*
 * Stand-in for GeoTools' org.geotools.brewer.color.ColorBrewer, which no registry here serves.
 * Holds only the palette that DXM reads: ColorBrewer's published "Spectral" scheme with ten
 * colours, a diverging scheme.
 */
package org.geotools.brewer.color;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class ColorBrewer {

    public static final PaletteType SEQUENTIAL = new PaletteType("SEQUENTIAL");
    public static final PaletteType DIVERGING = new PaletteType("DIVERGING");

    private final Map<String, BrewerPalette> palettes = new HashMap<String, BrewerPalette>();

    private ColorBrewer() {
        palettes.put("Spectral", new BrewerPalette(DIVERGING, new Color[] {
            new Color(0x9e0142), new Color(0xd53e4f), new Color(0xf46d43), new Color(0xfdae61),
            new Color(0xfee08b), new Color(0xe6f598), new Color(0xabdda4), new Color(0x66c2a5),
            new Color(0x3288bd), new Color(0x5e4fa2)}));
    }

    public static ColorBrewer instance() {
        return new ColorBrewer();
    }

    /** Returns the named palette, or null when it is unknown. */
    public BrewerPalette getPalette(String name) {
        return palettes.get(name);
    }
}
