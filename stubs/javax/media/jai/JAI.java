/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.JAI, which no registry here serves.
 * Only the members that DXM calls: the border extender hint key, and the "filestore"
 * operation, which writes an image to a file through javax.imageio.ImageIO.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class JAI {

    /** Hint key whose value is the BorderExtender used by area operations. */
    public static final RenderingHints.Key KEY_BORDER_EXTENDER = new RenderingHints.Key(1) {
        @Override
        public boolean isCompatibleValue(Object value) {
            return value instanceof BorderExtender;
        }
    };

    private JAI() {
    }

    /**
     * Runs the named operation; only "filestore" (write image to fileName in format) exists here.
     */
    public static void create(String operationName, RenderedImage image, String fileName, String format) {
        if (!"filestore".equalsIgnoreCase(operationName)) {
            throw new IllegalArgumentException("Unsupported operation: " + operationName);
        }
        try {
            if (!ImageIO.write(image, format, new File(fileName))) {
                throw new IllegalArgumentException("No writer for format: " + format);
            }
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot write " + fileName, ex);
        }
    }
}
