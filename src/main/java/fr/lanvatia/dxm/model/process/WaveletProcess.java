package fr.lanvatia.dxm.model.process;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.WaveletData;
import fr.lanvatia.dxm.model.data.WaveletTypeEnum;
import fr.lanvatia.dxm.model.process.function.FunctionUtil;
import fr.lanvatia.dxm.model.process.function.WaveletBases;
import fr.lanvatia.dxm.model.series.Series;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * 
 * Process to compute wavelet transform and global wavelet and scale average
 * spectrum.
 *
 */
public class WaveletProcess implements Process
{

	/**
	 * Logger
	 */
	private static Log logger = LogFactory.getLog(WaveletProcess.class);

	/**
	 * Singleton instance
	 */
	private static WaveletProcess instance;

	/**
	 * Private constructor
	 */
	private WaveletProcess()
	{

	}

	/**
	 * Get instance method
	 * 
	 * @return instance
	 */
	public static WaveletProcess getInstance()
	{
		if (instance == null)
		{
			instance = new WaveletProcess();
		}
		return instance;
	}

	/**
	 * Order matters: computeWavelet fills the power spectrum that both spectra read, and
	 * computeConfidenceInterval sizes its statistics from the stored power spectrum and scale
	 * average, so it must run last.
	 */
	@Override
	public void launch(final Simulation simulation, final Data data)
	{
		WaveletData waveletData = (WaveletData) data;
		logger.info("******** Launch Wavelet process ********");
		logger.info("Compute wavelet method");
		computeWavelet(simulation.getSeries(), waveletData);
		double[] globalWs = computeGlobalWaveletSpectrum(simulation.getSeries(), waveletData);
		waveletData.setGlobalWaveletSpectrum(globalWs);
		double[] scaleAvg = computeScaleAverage(simulation.getSeries(), waveletData);
		waveletData.setScaleAverage(scaleAvg);
		logger.info("Compute global wavelet spectrum/scale average confidence interval");
		computeConfidenceInterval(simulation, waveletData);
		logger.info("******** End Wavelet process ********");
	}

	/**
	 * Entry point for callers holding a plain Data; anything other than a WaveletData fails the
	 * cast with a ClassCastException.
	 */
	@Override
	public void computeConfidenceInterval(final Simulation simulation, final Data data)
	{
		computeConfidenceInterval(simulation, (WaveletData) data);
	}

	/**
	 * This method computed the global wavelet spectrum (time average of the
	 * power spectrum for each scale).
	 * 
	 * @param series series
	 * @param waveletData waveletData
	 * @return double[]
	 */
	private double[] computeGlobalWaveletSpectrum(final Series series, final WaveletData waveletData)
	{
		double[][] powerSpectrum = waveletData.getPowerSpectrum();
		// Variance is the squared standard deviation of the analysed series; the power spectrum is
		// multiplied by it.
		double variance = Math.pow(series.getStatistics().getStandardDeviation(), 2);
		double[] globalWaveletSpectrum = new double[powerSpectrum.length];

		for (int row = 0; row < powerSpectrum.length; row++)
		{
			// Every row has the same number of columns, one per time step of the original series.
			for (int col = 0; col < powerSpectrum[0].length; col++)
			{
				globalWaveletSpectrum[row] += powerSpectrum[row][col];
			}
			// Time average scaled by variance, e.g. row [1, 2, 3] with variance 4 gives 6 * 4 / 3
			// = 8.
			globalWaveletSpectrum[row] *= variance / powerSpectrum[0].length;
		}

		return globalWaveletSpectrum;
	}

	/**
	 * This method computed the scale average of the power spectrum.
	 * 
	 * @param series series
	 * @param waveletData waveletData
	 * @return double[]
	 */
	private double[] computeScaleAverage(final Series series, final WaveletData waveletData)
	{
		double[][] ps = waveletData.getPowerSpectrum();
		double[] scales = waveletData.getScales();
		// One value per time step, summed over scales.
		double[] scaleAvg = new double[ps[0].length];

		// Compute constante delta according to the used mother
		double cDelta;

		WaveletTypeEnum type = waveletData.getMother();
		if (type.equals(WaveletTypeEnum.MORLET))
		{
			cDelta = 0.776;
		}
		else if (type.equals(WaveletTypeEnum.DOG))
		{
			cDelta = 3.541;
		}
		else
		{
			cDelta = 1.0;
		}

		double variance = Math.pow(series.getStatistics().getStandardDeviation(), 2);
		for (int col = 0; col < ps[0].length; col++)
		{
			for (int row = 0; row < ps.length; row++)
			{
				// The largest scale never contributes, whatever its value.
				if (row < ps.length - 1 && scales[row] >= waveletData.getS0())
				{
					// Exclude last scale and scale not computed.
					scaleAvg[col] += ps[row][col] / scales[row];
				}
			}
			// cDelta depends on the mother wavelet; mothers other than Morlet and DOG use 1.0.
			scaleAvg[col] *= (variance * waveletData.getDj() * waveletData.getDt()) / cDelta;
		}

		return scaleAvg;
	}

	/**
	 * This method computed the confidence interval for the global wavelet spectrum
	 * and the scale average. We use the noise list method to compute confidence
	 * intervals.
	 * 
	 * @param simulation simulation
	 * @param waveletData waveletData
	 */
	public void computeConfidenceInterval(final Simulation simulation, final WaveletData waveletData)
	{
		List<Series> noiseList = simulation.getNoiseListData().getNoiseList();

		// Computed the list of gws and sa for all noise.
		// Length_of_noise_List * Length_of_WaveletData (same length for each noise
		// list)

		// Init List of DescriptiveStatistics objects for computed confidence interval
		// on global wavelet spectrum
		int gwsLength = waveletData.getPowerSpectrum().length;
		// One statistics object per scale; each noise series adds one value to each.
		List<DescriptiveStatistics> gwsNoiseStatsList = new ArrayList<>(gwsLength);
		for (int i = 0; i < gwsLength; i++)
		{
			gwsNoiseStatsList.add(new DescriptiveStatistics());
		}

		// Init list of DescriptiveStatistics objects for computed confidence interval
		// on scale average
		int saLength = waveletData.getScaleAverage().length;
		// One statistics object per time step; an empty noise list leaves them all without values.
		List<DescriptiveStatistics> saNoiseStatsList = new ArrayList<>(saLength);
		for (int i = 0; i < saLength; i++)
		{
			saNoiseStatsList.add(new DescriptiveStatistics());
		}

		for (Series noiseSeries : noiseList)
		{
			// A separate WaveletData, so computeWavelet does not overwrite the scales, spectrum
			// and periods of waveletData.
			WaveletData noiseWaveletData = new WaveletData(waveletData);
			computeWavelet(noiseSeries, noiseWaveletData);
			// Scaled with the simulation series variance, as for the real spectrum, not with the
			// noise variance.
			double[] gbs = computeGlobalWaveletSpectrum(simulation.getSeries(), noiseWaveletData);

			for (int i = 0; i < gbs.length; i++)
			{
				gwsNoiseStatsList.get(i).addValue(gbs[i]);
			}

			double[] sa = computeScaleAverage(simulation.getSeries(), noiseWaveletData);

			// Noise series must have the simulation series length; a longer one yields more
			// columns than saNoiseStatsList holds.
			for (int i = 0; i < sa.length; i++)
			{
				saNoiseStatsList.get(i).addValue(sa[i]);
			}
		}

		waveletData.setGlobalWaveletSpectrumConfidentInterval(gwsNoiseStatsList);
		waveletData.setScaleAverageConfidentInterval(saNoiseStatsList);
	}

	/**
	 * Initialize the wavelet data (scales, power spectrum, cone of influence and
	 * periods).
	 * 
	 * @param series series
	 * @param waveletData waveletData
	 */
	private void computeWavelet(Series series, WaveletData waveletData)
	{
		computeWavelet(series, waveletData, -1);
	}

	/**
	 * Initialize the wavelet data (scales, power spectrum, cone of influence and
	 * periods)
	 * 
	 * @param series time series
	 * @param waveletData definition of values for wavelet analysis
	 * @param param mother wavelet parameter (default used when not positive)
	 */
	private void computeWavelet(final Series series, WaveletData waveletData, final int param)
	{

		int dt = waveletData.getDt(); // Time step
		double dj = waveletData.getDj(); // Scale resolution
		int s0 = waveletData.getS0(); // Smallest scale of the wavelet
		int j1 = waveletData.getJ1(); // Number of scales
		WaveletTypeEnum mother = waveletData.getMother(); // Mother wavelet

		// Remove mean from data
		int n1 = series.getLength();
		// The mean is removed so the zero padding adds no step to the signal.
		double[] x = new double[n1];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = series.getValues()[i] - series.getStatistics().getMean();
		}

		// Pad time series with zeroes
		// ---------------------------------------
		int paddedLength = (int) Math
				.pow(2, FunctionUtil.nextPow2(x) + 1) - n1;
		// Pads to twice the next power of two, e.g. n1 = 100 gives 2^8 - 100 = 156 zeros, 256
		// values in all.
		double[] paddedValues = new double[paddedLength];
		int[] paddedIndex = new int[paddedLength];
		for (int i = 0; i < paddedLength; i++)
		{
			paddedValues[i] = 0.0;
			// Positions of the padding, removed again after each inverse transform.
			paddedIndex[i] = n1 + i;
		}
		x = ArrayUtils.addAll(x, paddedValues);
		int n = x.length;

		// Construct vector wave number:
		// ---------------------------------------
		// k1 -> n/2 positive values ; k2 -> n/2-1 negative values
		int length = Math.round(n / 2);
		// k1 = [1,2,3,...,n/2]*(2*pi/(n*dt))
		double[] k1 = new double[length];
		// k2 = [-(n/2-1),...,-2,-1]*(2*pi/(n*dt))
		double[] k2 = new double[length - 1];

		for (int i = 0; i < length; i++)
		{
			k1[i] = (i + 1) * ((2 * Math.PI) / (n * dt));
			if (i < length - 1)
			{
				// Copy inverse (-k1[-2] -> -k1[0])
				k2[length - 2 - i] = -k1[i];
			}
		}
		k1 = ArrayUtils.addAll(new double[] { 0.0 }, k1);
		// k holds n wave numbers in FFT order: zero, positives, then negatives; for n = 256 that
		// is 1 + 128 + 127.
		double[] k = ArrayUtils.addAll(k1, k2);

		// Compute the FFT of the (padded) time series
		FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
		// The padded length is a power of two, as FastFourierTransformer requires.
		Complex[] f = fft.transform(x, TransformType.FORWARD);

		// Construct scale array & empty Power spectrum array
		// ---------------------------------------
		// s0 * 2 ^((0...j1) * dj)
		int waveletsLength = j1 + 1;
		double[] scales = new double[waveletsLength];
		for (int i = 0; i < waveletsLength; i++)
		{
			// e.g. s0 = 2, dj = 0.25, j1 = 4 gives 2, 2.38, 2.83, 3.36, 4.
			scales[i] = s0 * Math.pow(2, (i) * dj);
		}
		waveletData.setScales(scales);

		// define the wavelet array
		Complex[][] waves = new Complex[waveletsLength][f.length];

		// define the Fourrier periods for each wave
		double[] periods = new double[waveletsLength];

		// Initialisation of the wavelet bases
		WaveletBases bases = new WaveletBases(k.length);

		// loop through all scales and compute transform
		for (int i = 0; i < waveletsLength; i++)
		{
			// The same bases object is reused; compute overwrites the daughter for each scale.
			bases.compute(mother, k, scales[i], param);
			Complex wave[] = new Complex[f.length];
			for (int j = 0; j < f.length; j++)
			{
				// element-by-element multiplication
				wave[j] = f[j].multiply(bases.getDaughter()[j]);
			}
			wave = fft.transform(wave, TransformType.INVERSE);
			// Dropping the padded tail leaves n1 values per scale, matching the original series.
			waves[i] = ArrayUtils.removeAll(wave, paddedIndex);
			// store oscillation periods
			periods[i] = bases.getFourrierFactor() * scales[i];
		}

		// Construction of the Power Spectrum
		waveletData.buildPowerSpectrum(waves);

		// Store oscillation periods
		waveletData.setPeriods(periods);

		// Construction of Cone of Influence
		double[] cois = new double[n1];
		// Triangle that is zero at both ends, e.g. n1 = 5 gives factors 0, 1, 2, 1, 0.
		int half = (n1 + 1) / 2 - 1;
		for (int i = 0; i < n1; i++)
		{
			if (i <= half)
			{
				cois[i] = i * bases.getConeOfInfluence() * dt;
			}
			else
			{
				cois[i] = (n1 - i - 1) * bases.getConeOfInfluence() * dt;
			}
		}
		waveletData.setCois(cois);

	}

}
