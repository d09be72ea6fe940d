/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.BorderExtender, which no registry here
 * serves. Only BORDER_ZERO is called: pixels outside the image read as zero, which is what
 * ScaleDescriptor's zero-filled destination gives.
 */
package javax.media.jai;

public class BorderExtender {

    public static final int BORDER_ZERO = 0;

    private BorderExtender() {
    }

    public static BorderExtender createInstance(int extenderType) {
        if (extenderType != BORDER_ZERO) {
            throw new IllegalArgumentException("Unsupported border extender: " + extenderType);
        }
        return new BorderExtender();
    }
}
