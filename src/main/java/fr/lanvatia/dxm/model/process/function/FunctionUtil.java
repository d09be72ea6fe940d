package fr.lanvatia.dxm.model.process.function;

import fr.lanvatia.dxm.model.data.AcfData;
import fr.lanvatia.dxm.model.series.Series;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * Utility class with functions used for data processes.
 * 
 */
public class FunctionUtil
{

	/**
	 * Returns the exponent of the smallest power of 2 strictly greater than the
	 * array length.
	 * 
	 * @param values
	 * @return int
	 */
	public static int nextPow2(final double[] values)
	{
		// We take floor because we are looking for min power of 2
		// So x = log2(array.length()) <=> x = log(array.length()) / log(2).
		int base2 = (int) Math.floor(Math.log(values.length) / Math.log(2));
		// e.g. length 100 gives 7 (128); length 128 gives 8 (256), never equal to the length.
		return base2 + 1;
	}

	/**
	 * Compute autocorrelation function using the Wiener-KHintchine theorem.
	 * 
	 * See also the method with pearson coefficient :
	 * {@link #autoCorrelation2(Series, int)}
	 * 
	 * @param series
	 * @param numLags
	 * @return AcfData
	 */
	public static AcfData autoCorrelation(final Series series, final int numLags)
	{

		// Remove mean from data
		double[] values = new double[series.getLength()];
		for (int i = 0; i < series.getLength(); i++)
		{
			values[i] = series.getValues()[i] - series.getStatistics().getMean();
		}

		// pad zeros at the end of the series to ensure that we have periodic
		// boundary condition.
		int paddedLength = (int) Math
				.pow(2, FunctionUtil.nextPow2(values) + 1) - values.length;
		// At least twice the length, e.g. 100 values pad to 256, so lags do not wrap around the
		// circular transform.
		double[] paddedValues = new double[paddedLength];
		for (int i = 0; i < paddedLength; i++)
		{
			paddedValues[i] = 0.0;
		}
		values = ArrayUtils.addAll(values, paddedValues);

		FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
		Complex[] fData = fft.transform(values, TransformType.FORWARD);
		for (int i = 0; i < fData.length; i++)
		{
			// Multiplying by the conjugate gives the power spectrum; its inverse transform is the
			// autocovariance.
			fData[i] = fData[i].multiply(fData[i].conjugate());
		}

		Complex[] temp = fft.transform(fData, TransformType.INVERSE);

		// Get subarray of temp (to remove all padded elements and see only the correlation coef)
		// (temp between 0 and numLags + 1)
		temp = ArrayUtils.subarray(temp, 0, numLags + 1);

		// Keeps lags 0 to numLags; subarray stops at the array end if numLags is too large.
		double[] acf = new double[temp.length];

		for (int i = 0; i < temp.length; i++)
		{
			// Dividing by lag 0 makes acf[0] equal 1.
			acf[i] = temp[i].divide(temp[0]).getReal();
		}
		return new AcfData(acf, numLags, series.getLength());

	}

	/**
	 * Compute autocorrelation for series by using the pearson correlation
	 * coefficient.
	 * 
	 * @param series
	 * @param numLags
	 * @return AcfData
	 */
	public static AcfData autoCorrelation2(final Series series, final int numLags)
	{
		double[] values = series.getValues();

		int acfLength = numLags + 1;
		double[] acf = new double[acfLength];

		int length = values.length;

		// For length 3 and lag 1: s1 = [a, b, c, 0] and s2 = [0, a, b, c].
		for (int lags = 0; lags < acfLength; lags++)
		{
			// Shifted series
			double[] s1 = new double[length + lags];
			double[] s2 = new double[length + lags];

			// Java already zero-fills new arrays, so these writes change nothing.
			for (int i = 0; i < lags; i++)
			{
				s1[length + lags - i - 1] = 0.0;
				s2[i] = 0.0;
			}
			for (int i = 0; i < length; i++)
			{
				s1[i] = values[i];
				s2[i + lags] = values[i];
			}

			PearsonsCorrelation autoCorrelationFunction = new PearsonsCorrelation();
			acf[lags] = autoCorrelationFunction.correlation(s1, s2);
		}

		return new AcfData(acf, numLags, series.getLength());
	}

	/**
	 * Returns the discrete Fourrier transform of a double array. Zeros are
	 * appended at the end up to the next power of 2, then the fft is performed on
	 * the padded array.
	 * 
	 * @param values
	 * @return Complex[]
	 */
	public static Complex[] fft(double[] values)
	{

		// pad zeros at the end of the series to ensure that we have periodic
		// boundary condition.
		int paddedLength = (int) Math
				.pow(2, FunctionUtil.nextPow2(values)) - values.length;
		// Pads only to the next power of two, e.g. 100 to 128, but 128 to 256.
		double[] paddedValues = new double[paddedLength];
		for (int i = 0; i < paddedLength; i++)
		{
			paddedValues[i] = 0.0;
		}
		values = ArrayUtils.addAll(values, paddedValues);

		FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
		return fft.transform(values, TransformType.FORWARD);
	}

	/**
	 * Convolve values with operator.
	 * 
	 * @param values
	 * @param operator
	 * @return double[]
	 */
	public static double[] convolve(final double[] values, final double[] operator)
	{
		// Full convolution, e.g. values [1, 2] with operator [1, 1, 1] gives [1, 3, 3, 2].
		int outputLen = values.length + operator.length - 1;
		double[] output = new double[outputLen];

		for (int i = 0; i < outputLen; i++)
		{
			output[i] = 0;
			// min and max keep both values[j] and operator[i - j] inside their arrays.
			int min = i + 1 - operator.length;
			if (min < 0)
			{
				min = 0;
			}
			int max = i;
			if (max > values.length - 1)
			{
				max = values.length - 1;
			}
			for (int j = min; j <= max; j++)
				output[i] += values[j] * operator[i - j];
		}

		return output;
	}

}
