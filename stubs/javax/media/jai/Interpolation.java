/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.Interpolation, which no registry here
 * serves. Only INTERP_BICUBIC_2 is called; it maps to Java2D's bicubic interpolation hint.
 */
package javax.media.jai;

import java.awt.RenderingHints;

public class Interpolation {

    public static final int INTERP_BICUBIC_2 = 3;

    private Interpolation() {
    }

    public static Interpolation getInstance(int type) {
        if (type != INTERP_BICUBIC_2) {
            throw new IllegalArgumentException("Unsupported interpolation: " + type);
        }
        return new Interpolation();
    }

    /** The Java2D interpolation hint value that performs this interpolation. */
    public Object getRenderingHint() {
        return RenderingHints.VALUE_INTERPOLATION_BICUBIC;
    }
}
