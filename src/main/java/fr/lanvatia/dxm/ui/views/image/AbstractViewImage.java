package fr.lanvatia.dxm.ui.views.image;

import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.export.ImageExport;
import fr.lanvatia.dxm.ui.export.ImageFormatEnum;
import fr.lanvatia.dxm.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.media.jai.BorderExtender;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.ScaleDescriptor;
import javax.swing.JPanel;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * Base for image views laid out with BorderLayout: subclasses put the image panel in the centre,
 * and four side panels reserve padding where scales are painted. Subclasses must set imagePanel
 * before the first paint, since drawImage reads its size.
 */
public abstract class AbstractViewImage extends JPanel {
    
    /**
     * Discretization points number for horizontal scale.
     */
    protected int xTicksNumber = 5;
    
    /**
     * Discretization points number for vertical scale.
     */
    protected int yTicksNumber = 5;
    
    /**
     * Does data to draw are wavelet data.
     */
    protected boolean isWaveletData = false;
    
    /**
     * Scale default width.
     */
    public static int DEFAULT_SCALE_WIDTH = 50;
    
    /**
     * Scale default height.
     */
    public static int DEFAULT_SCALE_HEIGHT = 20;
    
    /**
     * Image Panel.
     */
    protected JPanel imagePanel;
    
    /**
     * Panel for east scale.
     */
    protected JPanel eastPanel;
    
    /**
     * Panel for north scale.
     */
    protected JPanel northPanel;
    
    /**
     * Panel for south scale.
     */
    protected JPanel southPanel;
    
    /**
     * Panel for west scale.
     */
    protected JPanel westPanel;
    
    /**
     * Index color model.
     */
    protected IndexColorModel indexColorModel;
    
    /**
     * Indexed [row][column]: the first index is the image row (height) and the second the column
     * (width).
     */
    protected double[][] rasterData;
    protected BufferedImage image;
    
    /**
     * West padding.
     */
    protected int leftPadding;
    
    /**
     * East padding.
     */
    protected int rightPadding;
    
    /**
     * North padding.
     */
    protected int upPadding;
    
    /**
     * South padding.
     */
    protected int downPadding;
    
    /**
     * A new view image with specific padding.
     * @param left the padding that is in the west of painted image
     * @param right the padding that is in the east of painted image
     */
    public AbstractViewImage(final int left, final int right) {
        // Uses DEFAULT_SCALE_HEIGHT for both the north and south padding.
        this(left, right, DEFAULT_SCALE_HEIGHT, DEFAULT_SCALE_HEIGHT);
    }
    
    /**
     * A new view image with specific padding.
     * @param left the padding that is in the west of painted image
     * @param right the padding that is in the east of painted image
     * @param up the padding that is in the north of painted image
     * @param down the padding that is in the south of painted image
     */
    public AbstractViewImage(final int left, final int right, final int up, final int down) {
        super();
        setLayout(new BorderLayout());
        leftPadding = left;
        rightPadding = right;
        upPadding = up;
        downPadding = down;
        
        northPanel = new JPanel();
        southPanel = new JPanel();
        westPanel = new JPanel();
        eastPanel = new JPanel();
        
        // BorderLayout stretches north and south panels to full width, so only the height given
        // here matters; for east and west panels only the width matters.
        northPanel.setPreferredSize(new Dimension(0, up));
        northPanel.setOpaque(false);
        northPanel.setLayout(new BorderLayout());
        add(northPanel, BorderLayout.NORTH);
        
        southPanel.setBackground(Color.RED);
        southPanel.setPreferredSize(new Dimension(0, down));
        southPanel.setOpaque(false);
        southPanel.setLayout(new BorderLayout());
        add(southPanel, BorderLayout.SOUTH);
        
        westPanel.setBackground(Color.RED);
        westPanel.setPreferredSize(new Dimension(left, 0));
        westPanel.setOpaque(false);
        westPanel.setLayout(new BorderLayout());
        add(westPanel, BorderLayout.WEST);
        
        eastPanel.setPreferredSize(new Dimension(right, 0));
        eastPanel.setOpaque(false);
        eastPanel.setLayout(new BorderLayout());
        add(eastPanel, BorderLayout.EAST);
        
        // Shared by every image a subclass builds, so pixel values are indexes into this palette.
        indexColorModel = ImageUtil.getDefaultIndexColorModel();
    }
    
    /**
     * Load raster data
     * @param rasterData input raster data.
     */
    public void loadRasterData(final double[][] rasterData) {
        // Keeps the caller's array itself, so later changes to it show up on the next createImage.
        this.rasterData = rasterData;
    }
    
    /**
     * Compute image.
     * @return the rendered image
     */
    public abstract BufferedImage createImage();
    
    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // The image stays null until a subclass loads data, so nothing is drawn before then.
        if (image != null) {
            drawImage(g, getBounds());
        }
    }
    
    /**
     * Draw the image.
     * @param g the graphics.
     * @param area the area to draw.
     */
    public void drawImage(final Graphics g, final Rectangle2D area) {
        // Factors that stretch the image to the current panel size, for example a 100-pixel-wide
        // image in a 300-pixel panel gives 3.0. The image is rescaled on every paint.
        float xScale = imagePanel.getWidth() / (float) image.getWidth();
        float yScale = imagePanel.getHeight() / (float) image.getHeight();
        
        // A panel that is not laid out yet has zero width or height, which gives a zero factor;
        // nothing is drawn then.
        if (xScale <= 0 || yScale <= 0) { return; }
        BufferedImage scaledImage = scaleImage(xScale, yScale, image);
        int x = imagePanel.getX();
        int y = imagePanel.getY();
        // The image panel's position is relative to this panel, so the image lands exactly over
        // the centre area.
        g.drawImage(scaledImage, x, y, this);
    }
    
    /**
     * Scale an input image using specific scaling factors.
     * @param xScale the X axis scaling factor.
     * @param yScale the Y axis scaling factor.
     * @param originalImage the input image to resize.
     * @return the scaled image.
     */
    public static BufferedImage scaleImage(final float xScale, final float yScale, final BufferedImage originalImage) {
        // Bicubic interpolation reads neighbours beyond the image edge; this extender makes those
        // outside pixels zero.
        RenderingHints hints = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
                BorderExtender.createInstance(BorderExtender.BORDER_ZERO));
        // No translation, only scaling.
        RenderedOp renderedOp = ScaleDescriptor.create(originalImage, new Float(xScale), new Float(yScale), new Float(0),
                new Float(0), Interpolation.getInstance(Interpolation.INTERP_BICUBIC_2), hints);
        // Forces the rendering chain to produce pixels now.
        return renderedOp.getAsBufferedImage();
    }
    
    /**
     * Paint a scale for a specific component.
     * @param g graphics object
     * @param component the component
     * @param stats scale statistics
     * @param orientation the scale orientation
     */
    protected void paintScale(final Graphics g, final Component component, final SummaryStatistics stats,
            final ScaleOrientation orientation) {
        // No offsets, so the scale spans the whole component.
        paintScale(g, component, stats, orientation, 0, 0);
    }
    
    /**
     * Paint a scale for a specific component.
     * @param g graphics object
     * @param component the component
     * @param stats scale statistics
     * @param orientation the scale orientation
     * @param offset1 space left free at the start of the scale axis
     * @param offset2 space left free at the end of the scale axis
     */
    protected void paintScale(final Graphics g, final Component component, final SummaryStatistics stats,
            final ScaleOrientation orientation, final int offset1, final int offset2) {
        // if stats is null, does not paint scale.
        if (stats == null) { return; }
        g.setFont(new Font("SansSerif", Font.PLAIN, 10));
        g.setColor(Color.black);
        Rectangle drawArea;
        Rectangle componentArea = component.getBounds();
        if (orientation == ScaleOrientation.SOUTH || orientation == ScaleOrientation.NORTH) {
            // The offsets shorten the axis at both ends so ticks line up with the image rather
            // than the full panel width.
            drawArea = new Rectangle(componentArea.x + offset1, componentArea.y, componentArea.width - offset1 - offset2,
                    componentArea.height);
            // paint the horizontal scale.
            paintHorizontalScale(g, stats, orientation, drawArea);
        } else {
            drawArea = new Rectangle(componentArea.x, componentArea.y + offset1, componentArea.width, componentArea.height
                    - offset1 - offset2);
            // paint the vertical scale.
            paintVerticalScale(g, stats, orientation, drawArea);
        }
    }
    
    /**
     * Paint a horizontal scale.
     * @param g graphics object
     * @param stats scale statistics
     * @param orientation the scale orientation
     * @param drawArea the area to draw scale
     */
    protected void paintHorizontalScale(final Graphics g, final SummaryStatistics stats, final ScaleOrientation orientation,
            final Rectangle drawArea) {
        
        // The range is split into xTicksNumber steps. For example min 1, max 101, 5 ticks and
        // width 250 gives step 20 and increment 50: labels 1, 21, 41, 61, 81, and the max is not
        // labelled. With width 252 a sixth tick at 250 is labelled 101.
        double scale = stats.getMax() - stats.getMin();
        double step = scale / xTicksNumber;
        double current = stats.getMin();
        
        NumberFormat formatter = getNumberFormat(scale);
        FontMetrics metrics = g.getFontMetrics(g.getFont());
        int size = drawArea.height;
        // At least 1, otherwise a draw area narrower than the tick count would give 0 and the loop
        // would never advance.
        int increment = Math.max(1, drawArea.width / xTicksNumber);
        int start = drawArea.x;
        int end = drawArea.x + drawArea.width;
        for (int i = start; i < end; i += increment) {
            // A fifth of the scale panel's thickness, for example 4 pixels for a 20-pixel padding.
            int tickLength = size / 5;
            String text = formatter.format(current);
            if (orientation == ScaleOrientation.NORTH) {
            } else if (orientation == ScaleOrientation.SOUTH) {
                // The tick points up out of the south panel into the image side; the label
                // baseline sits one font height below the top edge.
                g.drawLine(i, drawArea.y, i, drawArea.y - tickLength);
                if (text != null) {
                    g.drawString(text, i, drawArea.y + metrics.getHeight());
                }
            }
            current += step;
        }
    }
    
    /**
     * Paint a vertical scale.
     * @param g graphics object
     * @param stats scale statistics
     * @param orientation the scale orientation
     * @param drawArea the area to draw scale
     */
    protected void paintVerticalScale(final Graphics g, final SummaryStatistics stats, final ScaleOrientation orientation,
            final Rectangle drawArea) {
        double scale = stats.getMax() - stats.getMin();
        double step = scale / yTicksNumber;
        double current;
        // For wavelet data the stats hold base-2 logarithms of periods, so labels start at 2^max
        // and are divided by 2^step at each tick instead of adding step. With min 1, max 6 and 5
        // ticks the labels read 64, 32, 16 and so on from the bottom.
        if (isWaveletData) {
            current = Math.pow(2, stats.getMax());
        } else {
            current = stats.getMin();
        }
        
        // The range passed here is still in stat units, which for wavelet data means log2 units.
        NumberFormat formatter = getNumberFormat(scale);
        FontMetrics metrics = g.getFontMetrics(g.getFont());
        int size = drawArea.width;
        int increment = Math.max(1, drawArea.height / yTicksNumber);
        // Walks from the bottom edge upward, so the first label is at the bottom; the top edge
        // itself gets no tick.
        int start = drawArea.y + drawArea.height;
        int end = drawArea.y;
        for (int i = start; i > end; i -= increment) {
            int tickLength = size / 5;
            String text = formatter.format(current);
            if (orientation == ScaleOrientation.EAST) {
                // Drawn at i - 1 because the bottom start position is one pixel past the last row
                // of the area. The tick extends left toward the image and the label sits just
                // right of the edge.
                g.drawLine(drawArea.x, i - 1, drawArea.x - tickLength, i - 1);
                if (text != null) {
                    g.drawString(text, drawArea.x + 1, i);
                }
            } else if (orientation == ScaleOrientation.WEST) {
                // Tick starts one pixel past the right edge toward the image; the label is
                // right-aligned one pixel inside that edge.
                g.drawLine(drawArea.x + size + 1, i - 1, drawArea.x + size + tickLength, i - 1);
                if (text != null) {
                    g.drawString(text, drawArea.x + size - metrics.stringWidth(text) - 1, i);
                }
            }
            if (isWaveletData) {
                current /= Math.pow(2, step);
            } else {
                current += step;
            }
        }
    }
    
    /**
     * Return the format for scale values.
     * @param scale the scale
     * @return the number format
     */
    protected NumberFormat getNumberFormat(final double scale) {
        // The format is chosen from the size of the range: above 1000 uses scientific notation
        // (12345 shows as 1.2E4), above 1 shows whole numbers, and anything up to 1, including a
        // zero range, shows three decimals.
        NumberFormat numberFormat;
        if (Math.abs(scale) > 1E3) {
            numberFormat = new DecimalFormat("0.#E0");
        } else if (Math.abs(scale) > 1) {
            numberFormat = new DecimalFormat("0");
        } else {
            numberFormat = new DecimalFormat("0.000");
        }
        return numberFormat;
    }
    
    /**
     * Gets the exportation able to save this image.
     * @param path the base path.
     * @param formats the exportation formats
     * @return an export
     */
    public Export getExport(final String path, final List<ImageFormatEnum> formats) {
        return new ImageExport(this, path, formats);
    }
    
    public BufferedImage getImage() {
        return image;
    }
    
    public double[][] getRasterData() {
        return rasterData;
    }
    
    public JPanel getImagePanel() {
        return this.imagePanel;
    }
    
    public JPanel getEastPanel() {
        return this.eastPanel;
    }
    
    public JPanel getNorthPanel() {
        return this.northPanel;
    }
    
    public JPanel getSouthPanel() {
        return this.southPanel;
    }
    
    public JPanel getWestPanel() {
        return this.westPanel;
    }
    
    public int getLeftPadding() {
        return leftPadding;
    }
    
    public int getRightPadding() {
        return rightPadding;
    }
    
    public int getUpPadding() {
        return upPadding;
    }
    
    public int getDownPadding() {
        return downPadding;
    }
}
