/*
 * Renders a 2-D array of doubles as a color-indexed image inside a Swing panel, with a matching
 * vertical color bar beside it. load computes summary statistics, maps the values to color indices
 * through ImageUtil, and hands the image to an inner ImageViewer. A second ImageViewer shows the
 * color bar, which the constructor builds once. Both viewers read the outer rasterData and
 * rasterStats while painting, so the color bar's value labels only appear after load. When the
 * data is WaveletData, the main viewer also draws a cone-of-influence line over the image.
 */
package fr.lanvatia.dxm.ui.views;

import fr.lanvatia.dxm.export.Export;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.ui.export.ImageFormatEnum;
import fr.lanvatia.dxm.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.media.jai.BorderExtender;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.ScaleDescriptor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

@Deprecated
public class ViewImage extends JPanel {

	/**
	 * Last loaded values, indexed [row][column]; null until load, and the color bar viewer checks
	 * that before drawing labels.
	 */
	private double[][] rasterData;

	/**
	 * Min and max of rasterData, used both to scale values into color indices and to label the
	 * color bar.
	 */
	private SummaryStatistics rasterStats;

	/**
	 * Shared by the main image and the color bar, so a color index means the same color in both.
	 */
	private IndexColorModel indexColorModel;

	private ImageViewer imageViewer;

	private ImageViewer colorBarViewer;

	private JPanel colorbarPanel;

	private JPanel mainPanel;

	/** Creates new form ViewImage */
	public ViewImage() {
		initComponents();

        // Overrides the 500x160 preferred size that initComponents sets.
        setPreferredSize(new Dimension(400, 400));
		
		// Must be assigned before createColorBarImage, which builds its raster from this model.
		indexColorModel = ImageUtil.getDefaultIndexColorModel();
		BufferedImage colorBarImg = createColorBarImage();
		colorBarViewer = new ImageViewer(colorBarImg, null, true);
		colorbarPanel.add(colorBarViewer, BorderLayout.CENTER);
	}

	/**
	 * Loads the raster data and shows it in the main image viewer.
	 */
	public void load(Data data, double[][] rasterData) {
		this.rasterData = rasterData;
		// Statistics are recomputed on every load, so the color mapping and the bar labels follow
		// each dataset's own range.
		rasterStats = ImageUtil.computeStatistics(rasterData);

		BufferedImage img = createMainImage(rasterData, rasterStats);

		// creates the image viewer
		if (imageViewer == null) {

			imageViewer = new ImageViewer(img, data, false);
			mainPanel.add(imageViewer, BorderLayout.CENTER);
		} else {

			// Later loads reuse the viewer and swap its image and data, so the panel keeps a
			// single viewer.
			imageViewer.image = img;
			imageViewer.data = data;
			imageViewer.repaint();
		}
	}

	/**
	 * Builds an indexed image from the raster data, scaled with the given statistics.
	 */
	public BufferedImage createMainImage(double[][] rasterData, SummaryStatistics rasterStats) {

		// Assumes a non-empty rectangular array; the width is taken from the first row only.
		int width = rasterData[0].length;
		int height = rasterData.length;

		WritableRaster raster = indexColorModel.createCompatibleWritableRaster(width, height);

		// convert data to byte
		byte[][] byteData = ImageUtil.dataToByte(rasterData, rasterStats);

		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				// The row index becomes y and the column index becomes x, so rasterData[0] is the
				// top line of the image.
				raster.setSample(col, row, 0, byteData[row][col]);
			}
		}

		return new BufferedImage(indexColorModel, raster, false, null);
	}

	/**
	 * Builds the vertical color bar image, lowest color index at the bottom.
	 */
	private BufferedImage createColorBarImage() {

		// Uses colorbarPanel's own preferred width (20 from initComponents), not the 54 pixels the
		// layout gives it; drawImage later stretches the bar to fit.
		int width = colorbarPanel.getPreferredSize().width;
		int height = ImageUtil.getDefaultIndexColorModelLength();

		WritableRaster colorbarRaster = indexColorModel.createCompatibleWritableRaster(width, height);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Flips the rows so index 0 lands on the bottom line: with a model of length N,
				// index 0 goes to row N-1 and index N-1 to row 0.
				colorbarRaster.setSample(x, height - y - 1, 0, (byte) y);
			}
		}

		return new BufferedImage(indexColorModel, colorbarRaster, false, null);
	}

	/**
	 * @return the rasterData
	 */
	public double[][] getRasterData() {
		return rasterData;
	}

	/**
	 * @return the image
	 */
	public BufferedImage getImage() {
		// Requires a prior load, since imageViewer is created there.
		return imageViewer.image;
	}

	/**
	 * @return the colorbarImage
	 */
	public BufferedImage getColorBarImage() {
		return colorBarViewer.image;
	}

	public Export getExport(final String path, final List<ImageFormatEnum> formats) {

		return null;
	}

	/**
	 * Paints a BufferedImage stretched to fill the component; the same class serves the main image
	 * and the color bar, which are told apart by comparing with colorBarViewer.
	 */
	private class ImageViewer extends JPanel {

		private BufferedImage image;

		private Data data;

		public ImageViewer(BufferedImage img, Data data, boolean colorbar) {
			this.image = img;
			this.data = data;
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			int width = this.getWidth();
			int height = this.getHeight();

			// draw ticks for the colorbar
			if (this.equals(colorBarViewer) && (rasterData != null)) {
				this.setBackground(Color.WHITE);
				width = width / 3;
				generateColorbarTicks((Graphics2D) g, rasterStats);
			}

			drawImage(g, width, height);

			// draw cone of influence
			if (data != null && data instanceof WaveletData) {
				drawConeOfInfluence(g, (WaveletData) data, getWidth(), getHeight());
			}
		}

		/**
		 * Draws the image scaled to the given size.
		 */
		private void drawImage(Graphics g, int width, int height) {
			// Scale factors map image pixels to component pixels; for example, a 100x50 image in a
			// 300x200 panel gives 3.0 and 4.0.
			float xScale = (float) width / (float) image.getWidth();
			float yScale = (float) height / (float) image.getHeight();

			RenderingHints hints = new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(BorderExtender.BORDER_ZERO));

			// JAI Scale uses zero translation and bicubic interpolation; the border extender pads
			// with zeros where the interpolation kernel reaches past the image edges.
			RenderedOp renderedOp = ScaleDescriptor.create(image, new Float(xScale), new Float(yScale), new Float(0.0F), new Float(0.0F), Interpolation.getInstance(Interpolation.INTERP_BICUBIC_2), hints);
			g.drawImage(renderedOp.getAsBufferedImage(), 0, 0, this);
		}

		/**
		 * Draws the cone of influence as a white line, scale index on a log2 axis.
		 */
		private void drawConeOfInfluence(Graphics g, WaveletData waveletData, int width, int height) {
			float xScale = (float) width / (float) image.getWidth();
			float yScale = (float) height / (float) image.getHeight();

			g.setColor(Color.WHITE);

			// x1 is the current point's column, starting at 1, and x2/y2 hold the previous point,
			// so the first value only seeds that point and draws nothing.
			Double x1 = 1D;
			Double y1;
			Double x2 = null;
			Double y2 = null;
			for (double coi : waveletData.getCois()) {
				y1 = coi;
				if (y2 != null) {
					final double l2 = Math.log(2);
					// Maps a value to a scale row as log2(coi) / dj, then to pixels; for example,
					// coi 8 with dj 0.25 gives 3 / 0.25 = 12 rows, times yScale.
					g.drawLine((int) (xScale * x1), (int) (yScale * Math.log(y1) / (l2 * waveletData.getDj())), (int) (xScale * x2), (int) (yScale * Math.log(y2) / (l2 * waveletData.getDj())));
				}
				x2 = x1;
				y2 = y1;
				x1++;
			}
		}

		/**
		 * Draws the value labels next to the color bar.
		 */
		private void generateColorbarTicks(Graphics2D g, SummaryStatistics rasterStats) {
			g.setColor(Color.BLACK);
			g.setFont(new Font("SansSerif", Font.PLAIN, 10));

			// The value range picks the label precision; for example, a range of 250 prints whole
			// numbers and a range of 0.5 prints three decimals.
			final double scale = rasterStats.getMax() - rasterStats.getMin();

			NumberFormat formatter;
			if (Math.abs(scale) > 1000D) {
				formatter = new DecimalFormat("0.#E0");
			} else if (Math.abs(scale) > 100D) {
				formatter = new DecimalFormat("0");
			} else if (Math.abs(scale) > 1D) {
				formatter = new DecimalFormat("0.0");
			} else {
				formatter = new DecimalFormat("0.000");
			}

			final int numTick = 8;
			for (int i = 0; i < numTick; i++) {
				// Eight evenly spaced labels from min upward; i stops at 7, so the top label is
				// min plus 7/8 of the range and max itself is not printed. A zero range labels
				// every tick with min.
				double value = (rasterStats.getMax() - rasterStats.getMin()) / numTick * i + rasterStats.getMin();
				String valueS = formatter.format(value);
				float xtp = this.getX() + this.getWidth() / 3 + 1;
				// Integer division on the height; for example, a height of 160 puts baselines at
				// 160 for i = 0 (min, bottom) up to 20 for i = 7.
				float ytp = this.getY() + this.getHeight() / numTick * (numTick - i);

				g.drawString(valueS, xtp, ytp);
			}
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		mainPanel = new JPanel();
		colorbarPanel = new JPanel();

		setPreferredSize(new Dimension(500, 160));
		mainPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		mainPanel.setMinimumSize(new Dimension(200, 100));
		mainPanel.setPreferredSize(new Dimension(250, 100));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.LINE_AXIS));

		colorbarPanel.setBackground(new Color(255, 255, 255));
		colorbarPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		colorbarPanel.setMinimumSize(new Dimension(20, 100));
		colorbarPanel.setPreferredSize(new Dimension(20, 100));
		colorbarPanel.setLayout(new BoxLayout(colorbarPanel, BoxLayout.LINE_AXIS));

		// Leaves a 50-pixel gap on the left, lets mainPanel grow, and keeps colorbarPanel fixed at
		// 54 pixels wide.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addGap(50, 50, 50)
			.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(colorbarPanel, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
			.addContainerGap())
			);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
			.addComponent(colorbarPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.addContainerGap())
			);
	}// </editor-fold>//GEN-END:initComponents

}
