package fr.lanvatia.dxm.util;

import java.awt.Color;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.util.Arrays;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.geotools.brewer.color.BrewerPalette;
import org.geotools.brewer.color.ColorBrewer;

/**
 * Utility for images processing.
 * 
 */
public class ImageUtil {

    /**
     * Color model number of bits.
     */
    public static final int NUMBER_OF_BITS = 8;

    private static final int PALETTE_LENGTH = 10;
    private static final String PALETTE_NAME = "Spectral";
    private static final double EPS = 0.000001;

    /**
     * Return the default index color model.
     * 
     * @return default index color model
     */
    public static IndexColorModel getDefaultIndexColorModel() {
        // get the palette
        ColorBrewer brewer = ColorBrewer.instance();
        BrewerPalette palette = brewer.getPalette(PALETTE_NAME);

        Color[] colors = getColorsPalette(palette, PALETTE_LENGTH);

        // 2^8 = 256 entries, one for each byte value.
        int ARGB_size = getDefaultIndexColorModelLength();
        int[] ARGB = new int[ARGB_size];
        // Ten colours make nine segments, each about 256 / 9 ≈ 28.4 entries wide. Segment 0 covers
        // entries 0 to 27.
        double scale = (ARGB_size) / (double) (PALETTE_LENGTH - 1);
        for (int i = 0; i < colors.length - 1; i++) {
            int lower = (int) (scale * i);
            int upper = (int) (scale * (i + 1));
            // Guards the last segment so it never runs past the end of the ARGB array.
            if (upper > ARGB_size) {
                upper = ARGB_size;
            }
            Color[] cs = new Color[] {colors[i], colors[i + 1]};
            expand(cs, ARGB, lower, upper);
        }

        // Table of 256 entries starting at offset 0. Alpha is ignored and there is no transparent
        // index (-1).
        IndexColorModel iColorModel = new IndexColorModel(NUMBER_OF_BITS, ARGB_size, ARGB, 0, false,
                -1, DataBuffer.TYPE_BYTE);

        return iColorModel;
    }

    /**
     * Return the default index color model length.
     * 
     * @return default index color model length
     */
    public static int getDefaultIndexColorModelLength() {
        return (int) Math.pow(2, ImageUtil.NUMBER_OF_BITS);
    }

    /**
     * Return colors for the palette.
     * 
     * @param palette
     *            to use
     * @param length
     *            of the index color model
     * @return an Color array that represents colors of the palette
     */
    public static Color[] getColorsPalette(BrewerPalette palette, int length) {
        Color[] colors = new Color[length];
        // Diverging palettes are reversed and sequential palettes are used as given. Any other
        // palette type leaves an array of nulls.
        if (ColorBrewer.DIVERGING.getName().equals(palette.getType().getName())) {
            Color[] invColors = palette.getColors(length);
            for (int i = 0; i < length; i++) {
                colors[i] = invColors[length - 1 - i];
            }
        } else if (ColorBrewer.SEQUENTIAL.getName().equals(palette.getType().getName())) {
            colors = palette.getColors(length);
        }

        return colors;
    }

    /**
     * Linearly espand from Colors[] to ARGB[from, .., to - 1]. The resulting color will be identical
     * to colors if ARGB.length==colors.length.
     * 
     * @param colors
     * @param ARGB
     * @param from
     *            inclusive
     * @param to
     *            exclusive
     */
    public static void expand(Color[] colors, int[] ARGB, int from, int to) {
        switch (colors.length) {
        case 0:
            return;
        case 1:
            Arrays.fill(ARGB, from, to, colors[0].getRGB());
            return;
        default:
            switch (to - from) {
            case 0:
                return;
            case 1:
                ARGB[from] = colors[0].getRGB();
                return;
            default:
                // Maps the last target slot onto the last colour. For 2 colours over 28 slots, the
                // step is 1/27, so index runs from 0 to 1.
                double scale = (colors.length - 1) / (double) (to - 1 - from);
                // Caps base so that base + 1 stays in range at the final slot, where index equals
                // colors.length - 1.
                int maxBase = colors.length - 2;

                double index = 0.0d;
                int base = 0;
                int oldBase;
                int i = from;
                do {
                    int C0 = colors[base + 0].getRGB();
                    int C1 = colors[base + 1].getRGB();

                    // interpolate between base and base+1
                    int A0 = (C0 >>> 0x18) & 0xff;
                    // Per-channel differences to the next colour. These may be negative.
                    int A1 = ((C1 >>> 0x18) & 0xff) - A0;
                    int R0 = (C0 >>> 0x10) & 0xff;
                    int R1 = ((C1 >>> 0x10) & 0xff) - R0;
                    int G0 = (C0 >>> 0x08) & 0xff;
                    int G1 = ((C1 >>> 0x08) & 0xff) - G0;
                    int B0 = (C0 >>> 0x00) & 0xff;
                    int B1 = ((C1 >>> 0x00) & 0xff) - B0;

                    oldBase = base;
                    do {
                        double delta = index - base;
                        ARGB[i] = (roundByte(A0 + delta * A1) << 0x18)
                                | (roundByte(R0 + delta * R1) << 0x10)
                                | (roundByte(G0 + delta * G1) << 0x08)
                                | (roundByte(B0 + delta * B1) << 0x00);
                        if (++i == to)
                            return;

                        index = (i - from) * scale;

                        // EPS keeps an index that lands just below an integer from falling back to
                        // the previous base.
                        base = Math.min(maxBase, (int) (index + EPS));

                    } while (base == oldBase);
                } while (true);
            }
        }
    }

    /**
     * Round double value.
     * 
     * @param value
     *            to round
     * @return int rounded
     */
    public static int roundByte(double value) {
        // Rounds first, then clamps to 0..255 so the channel fits in its 8 bits of the packed
        // ARGB.
        return (int) Math.min(Math.max(Math.round(value), 0L), 255L);
    }

    /**
     * Transform data in byte depending of the statistic.
     * 
     * @param data
     *            to transform
     * @param stats
     *            for the data
     * @return byte[][] byteData
     */
    public static byte[][] dataToByte(double[][] data, SummaryStatistics stats) {
        // Every row is assumed to have data[0].length columns. An empty outer array throws.
        byte[][] byteData = new byte[data.length][data[0].length];
        for (int row = 0; row < data.length; row++) {
            for (int col = 0; col < data[0].length; col++) {
                // Scales min to max onto 0..256 before the byte cast, the maximum kept in the
                // last index 255. Values from 128 up are stored as negative bytes but keep the
                // same 8-bit pattern.
                byteData[row][col] = (byte) Math.min(((data[row][col] - stats.getMin()) / (stats
                        .getMax() - stats.getMin())) * getDefaultIndexColorModelLength(),
                        getDefaultIndexColorModelLength() - 1);
            }
        }
        return byteData;
    }

    /**
     * Compute statistics for the given data.
     * 
     * @param data
     *            to compute statistics
     * @return SummaryStatistics object
     */
    public static SummaryStatistics computeStatistics(double[][] data) {
        SummaryStatistics stats = new SummaryStatistics();
        for (int row = 0; row < data.length; row++) {
            // Same rectangular shape assumption as dataToByte: every row is read up to
            // data[0].length.
            for (int col = 0; col < data[0].length; col++) {
                stats.addValue(data[row][col]);
            }
        }
        return stats;
    }
}
