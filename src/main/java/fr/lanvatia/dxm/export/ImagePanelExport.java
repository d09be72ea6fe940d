/*
 * Saves a screenshot of a Swing panel. export paints the panel at its current size into one RGB
 * image, then writes that image through JAI once for each requested format except ASCII. run does
 * nothing when the format list is empty.
 */
package fr.lanvatia.dxm.export;

import fr.lanvatia.dxm.ui.export.ImageFormatEnum;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.media.jai.JAI;
import javax.swing.JPanel;

public class ImagePanelExport implements Export {

    public static String PRINTSCREEN_SUFFIX = "_printscreen";
    
    private JPanel panel;
    private String path;
    private List<ImageFormatEnum> formats;

    public ImagePanelExport(JPanel panel, String path, List<ImageFormatEnum> formats) {
        this.panel = panel;
        this.path = path;
        this.formats = formats;
    }

    @Override
    public void run() throws IOException {
        if (!formats.isEmpty()) {
            export();
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    public void export() throws IOException {
        // A panel whose width or height is zero makes the BufferedImage constructor throw
        // IllegalArgumentException.
        BufferedImage img = new BufferedImage(
                panel.getWidth(), panel.getHeight(),
                BufferedImage.TYPE_INT_RGB);

        Graphics2D g2 = img.createGraphics();
        // Paints the panel into the image's graphics rather than onto the screen; dispose then
        // releases that context.
        panel.paint(g2);
        g2.dispose();

        for (ImageFormatEnum format : formats) {
            if (!ImageFormatEnum.ASCII.equals(format)) {
                exportPanel(img, format);
            }
        }
    }

    private void exportPanel(BufferedImage img, ImageFormatEnum format) {
        // A path of "out" gives a name of "out_printscreen" followed by the format's extension.
        String fileName = path + PRINTSCREEN_SUFFIX + format.getExtension();
        JAI.create("filestore", img, fileName, format.toString().toLowerCase());
    }
}
