/*
 * Shows a vertical strip of every color in the default index color model, with an east scale
 * labelled from the minimum and maximum of loaded raster data. loadData records the raster,
 * computes its statistics, builds the strip and repaints. Until it is called, image and
 * rasterStats are null, so the inherited painting skips the strip and paintScale skips the scale.
 */
package fr.lanvatia.dxm.ui.views.image;

import fr.lanvatia.dxm.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

public class ViewColorbarImage extends AbstractViewImage {
    
    protected SummaryStatistics rasterStats;
    
    public ViewColorbarImage(final int left, final int right) {
        this(left, right, AbstractViewImage.DEFAULT_SCALE_HEIGHT, AbstractViewImage.DEFAULT_SCALE_HEIGHT);
    }
    
    public ViewColorbarImage(final int left, final int right, final int up, final int down) {
        super(left, right, up, down);
        imagePanel = new JPanel();
        imagePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        imagePanel.setOpaque(false);
        add(imagePanel, BorderLayout.CENTER);
    }
    
    public void loadData(final double[][] rasterData) {
        super.loadRasterData(rasterData);
        rasterStats = ImageUtil.computeStatistics(rasterData);
        // The bar does not depend on the raster values; only rasterStats, computed just above,
        // changes the scale labels.
        image = createImage();
        repaint();
    }
    
    @Override
    public BufferedImage createImage() {
        int width = 20;
        int height = ImageUtil.getDefaultIndexColorModelLength();
        WritableRaster colorbarRaster = indexColorModel.createCompatibleWritableRaster(width, height);
        // Row y from the bottom gets color index y, so the lowest index sits at the bottom and the
        // highest at the top, matching the east scale which counts upward from the minimum.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                colorbarRaster.setSample(x, height - y - 1, 0, (byte) y);
            }
        }
        return new BufferedImage(indexColorModel, colorbarRaster, false, null);
    }
    
    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        paintScale(g, eastPanel, rasterStats, ScaleOrientation.EAST);
    }
    
}
