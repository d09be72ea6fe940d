/*
 * Holds a series of doubles and its statistics. The raw values stay in one statistics object, and
 * every getter reads current, which is either that object or a z-score normalised copy of it.
 */
package fr.lanvatia.dxm.model.series;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class SimpleSeries implements Series {

    private DescriptiveStatistics original;
    private DescriptiveStatistics current;

    public SimpleSeries(double[] values) {
        this(values, false);
    }

    public SimpleSeries(double[] values, boolean normalised) {
        this.original = new DescriptiveStatistics(values);
        setNormalised(normalised);
    }

    @Override
    public int getLength() {
        return current.getValues().length;
    }

    @Override
    public double[] getValues() {
        return current.getValues();
    }

    @Override
    public DescriptiveStatistics getStatistics() {
        return current;
    }

    /**
     * Normalising builds a new copy from original only when current is not already a separate
     * copy, so a second call with true keeps the existing copy. Calling with false points current
     * back at original and drops any copy. The method is final because the constructor calls it.
     */
    @Override
    public final void setNormalised(boolean normalised) {
        // current is null on first call from the constructor
        if (normalised && (current == null || current == original)) {
            // The window is sized to the raw count, so the copy keeps every value.
            current = new DescriptiveStatistics(original.getValues().length);
            for (int i = 0; i < original.getValues().length; i++) {
                // Each value becomes (x - mean) / sample standard deviation. For example, raw {1,
                // 2, 3} has mean 2 and standard deviation 1, which gives {-1, 0, 1}.
                current.addValue((original.getValues()[i] - original.getMean()) / original.getStandardDeviation());
            }
        } else if (!normalised) {
            current = original;
        }
    }

}
