/*
 * Exports an image view. The constructor reads the view's raster data and image and computes scale
 * factors that stretch the image to 1920×1080. export then writes one file per requested format:
 * ASCII as tab-separated raster values, and any other format as the scaled image stored through
 * JAI.
 */
package fr.lanvatia.dxm.export;

import fr.lanvatia.dxm.ui.export.ImageFormatEnum;
import fr.lanvatia.dxm.ui.views.image.AbstractViewImage;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.media.jai.JAI;

public class ImageExport implements Export {

    private static int HD_WIDTH = 1920;
    private static int HD_HEIGHT = 1080;
    private static int DPI = 300;

    private double[][] rasterData;
    private BufferedImage originalImage;
    private float xScale;
    private float yScale;
    private String path;
    private List<ImageFormatEnum> formats;
    private char separator;

    public ImageExport(AbstractViewImage viewImage, String path, List<ImageFormatEnum> formats) {
        // Holds the view's monitor while reading the raster, the image and its size, so all three
        // are taken together.
        synchronized (viewImage) {
            this.rasterData = viewImage.getRasterData();
            originalImage = viewImage.getImage();
            // Each axis is scaled separately. A 960-pixel-wide image gives xScale 2.0, so the
            // aspect ratio can change.
            xScale = ((float) HD_WIDTH) / viewImage.getImage().getWidth();
            yScale = ((float) HD_HEIGHT) / viewImage.getImage().getHeight();
            this.path = path;
            this.formats = formats;
            this.separator = '\t';
        }
    }

    @Override
    public void run() throws IOException {
        export();
    }
    
    @Override
    public String getPath() {
        return path;
    }
    
    public void export() throws IOException {
        // Scaling happens once before the loop and is reused for every image format; the ASCII
        // branch does not use it.
        RenderedImage dataImage = AbstractViewImage.scaleImage(xScale, yScale, originalImage);
        for (ImageFormatEnum format : formats) {
            if (ImageFormatEnum.ASCII.equals(format)) {
                exportAscii();
            } else {
                exportImage(dataImage, format);
            }
        }
    } 

    private void exportAscii() throws IOException {
        // The file name is path plus the ASCII format's extension.
        File asciiFile = new File(path + ImageFormatEnum.ASCII.getExtension());
        if (!asciiFile.exists()) {
            asciiFile.createNewFile();
        }
        FileWriter writer = new FileWriter(asciiFile);

        StringBuilder sb = new StringBuilder();
        // Each raster row becomes one line with a tab after every value, the last included. The
        // row width is taken from row 0.
        for (int i = 0; i < rasterData.length; i++) {
            for (int j = 0; j < rasterData[0].length; j++) {
                sb.append(rasterData[i][j]).append(separator);
            }
            sb.append("\n");
        }
        try {
            writer.write(sb.toString());
        } finally {
            writer.close();
        }
    }

    private void exportImage(final RenderedImage img, ImageFormatEnum format) {
        String dataImageFileName = path + format.getExtension();
        // JAI's "filestore" operation writes the image to the file, using the lowercased enum name
        // as the codec name.
        JAI.create("filestore", img, dataImageFileName, format.toString().toLowerCase());
    }


}
