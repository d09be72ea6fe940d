/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.operator.ScaleDescriptor, which no
 * registry here serves. The "scale" operation is done with Java2D: the source is scaled by the
 * given factors, translated, and drawn with the interpolation's hint into an RGB image (so that
 * JPEG can hold it), whose pixels outside the source stay zero.
 */
package javax.media.jai.operator;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.media.jai.Interpolation;
import javax.media.jai.RenderedOp;

public final class ScaleDescriptor {

    private ScaleDescriptor() {
    }

    public static RenderedOp create(BufferedImage source, Float xScale, Float yScale, Float xTrans, Float yTrans,
            Interpolation interpolation, RenderingHints hints) {
        int width = Math.max(1, Math.round(source.getWidth() * xScale));
        int height = Math.max(1, Math.round(source.getHeight() * yScale));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation.getRenderingHint());
        AffineTransform transform = AffineTransform.getTranslateInstance(xTrans, yTrans);
        transform.scale(xScale, yScale);
        g.drawImage(source, transform, null);
        g.dispose();
        return new RenderedOp(scaled);
    }
}
