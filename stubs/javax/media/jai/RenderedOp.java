/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.RenderedOp, which no registry here
 * serves: the already rendered result of an operation.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {

    private final BufferedImage rendering;

    public RenderedOp(BufferedImage rendering) {
        this.rendering = rendering;
    }

    public BufferedImage getAsBufferedImage() {
        return rendering;
    }
}
