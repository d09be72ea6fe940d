/*
 * Stand-in for GeoTools' org.geotools.brewer.color.PaletteType, which no registry here serves:
 * the kind of a palette (sequential, diverging), known by its name.
 */
package org.geotools.brewer.color;

public class PaletteType {

    private final String name;

    PaletteType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
