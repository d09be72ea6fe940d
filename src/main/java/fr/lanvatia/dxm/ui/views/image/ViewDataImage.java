/*
 * Renders a two-dimensional raster as an indexed-color image stretched over the center panel, with
 * a west scale for rows and a south scale for columns. loadData must run in its set order: it
 * stores the raster and the data object, derives both axis statistics from them, builds the image
 * and repaints. For wavelet data the rows are period scales, so the vertical scale switches to
 * powers of two and the center panel overlays the cone of influence as a white polyline.
 */
package fr.lanvatia.dxm.ui.views.image;

import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

public class ViewDataImage extends AbstractViewImage {
    
    protected Data data;
    
    protected SummaryStatistics xStats;
    protected SummaryStatistics yStats;
    
    public ViewDataImage(final int left, final int right) {
        this(left, right, AbstractViewImage.DEFAULT_SCALE_HEIGHT, AbstractViewImage.DEFAULT_SCALE_HEIGHT);
    }
    
    public ViewDataImage(final int left, final int right, final int up, final int down) {
        super(left, right, up, down);
        
        imagePanel = new JPanel() {
            @Override
            public void paintComponent(final Graphics g) {
                if (image != null) {
                    // The image check comes first because drawConeOfInfluence divides by the image
                    // size.
                    if (data != null && data instanceof WaveletData) {
                        drawConeOfInfluence(g, (WaveletData) data);
                    }
                }
            }
            
            protected void drawConeOfInfluence(final Graphics g, final WaveletData waveletData) {
                
                float xScale = imagePanel.getWidth() / (float) image.getWidth();
                float yScale = imagePanel.getHeight() / (float) image.getHeight();
                
                g.setColor(Color.WHITE);
                
                // Column positions start at 1 and each cone value is turned into a fractional row
                // index: log2(coi / first period) / dj. With first period 2, dj 0.25 and coi 8,
                // log2(4) = 2 gives row 8, drawn at y 16 when yScale is 2. The first pass only
                // stores the point; each later pass joins it to the previous one.
                double tmp1, tmp2;
                double[] cois = waveletData.getCois();
                Double x1 = 1.0;
                Double x2 = null;
                Double y2 = null;
                for (int i = 0; i < cois.length; i++) {
                    Double y1 = cois[i];
                    if (y2 != null) {
                        tmp1 = (Math.log(y1 / waveletData.getPeriods()[0]) / Math.log(2)) / waveletData.getDj();
                        tmp2 = (Math.log(y2 / waveletData.getPeriods()[0]) / Math.log(2)) / waveletData.getDj();
                        g.drawLine((int) (xScale * x1), (int) (yScale * tmp1), (int) (xScale * x2), (int) (yScale * tmp2));
                    }
                    x2 = x1;
                    y2 = y1;
                    x1++;
                }
                
            }
        };
        imagePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        imagePanel.setOpaque(false);
        add(imagePanel, BorderLayout.CENTER);
    }
    
    public void loadData(final Data data, final double[][] rasterData) {
        super.loadRasterData(rasterData);
        this.data = data;
        buildXStatistics();
        buildYStatistics();
        this.image = createImage();
        repaint();
    }
    
    @Override
    public BufferedImage createImage() {
        SummaryStatistics rasterStats = ImageUtil.computeStatistics(rasterData);
        
        // Reads rasterData[0], so the raster needs at least one row; rows become image rows from
        // top to bottom.
        int width = rasterData[0].length;
        int height = rasterData.length;
        WritableRaster raster = indexColorModel.createCompatibleWritableRaster(width, height);
        
        // Values are mapped to color indices using the raster's own minimum and maximum.
        byte[][] byteData = ImageUtil.dataToByte(rasterData, rasterStats);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                raster.setSample(col, row, 0, byteData[row][col]);
            }
        }
        return new BufferedImage(indexColorModel, raster, false, null);
    }
    
    /**
     * Column labels run from 1 to the raster width.
     */
    private void buildXStatistics() {
        xStats = new SummaryStatistics();
        xStats.addValue(1);
        xStats.addValue(rasterData[0].length);
    }
    
    private void buildYStatistics() {
        yStats = new SummaryStatistics();
        if (data instanceof DxmData) {
            yStats.addValue(1);
            yStats.addValue(rasterData.length);
        } else if (data instanceof WaveletData) {
            WaveletData waveletData = (WaveletData) data;
            double[] periods = waveletData.getPeriods();
            // The stats hold rounded base-2 logarithms of the first and last periods, with one
            // tick per power of two: periods 2 to 64 give min 1, max 6 and 5 ticks. Setting
            // isWaveletData makes the vertical scale label ticks as powers of two.
            long min = Math.round(Math.log(periods[0]) / Math.log(2));
            long max = Math.round(Math.log(periods[periods.length - 1]) / Math.log(2));
            yTicksNumber = (int) (max - min);
            yStats.addValue(min);
            yStats.addValue(max);
            isWaveletData = true;
        }
    }
    
    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        paintScale(g, westPanel, yStats, ScaleOrientation.WEST);
        // The south panel spans the full width under BorderLayout, so the west and east panel
        // widths are passed as offsets to keep the ticks under the image columns.
        paintScale(g, southPanel, xStats, ScaleOrientation.SOUTH, westPanel.getWidth(), eastPanel.getWidth());
    }
    
}
