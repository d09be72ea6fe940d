package fr.lanvatia.dxm.model.process.function;

import fr.lanvatia.dxm.model.series.Series;
import fr.lanvatia.dxm.model.series.SimpleSeries;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.random.GaussianRandomGenerator;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.random.RandomData;
import org.apache.commons.math3.random.RandomDataImpl;
import org.apache.commons.math3.random.RandomGenerator;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * 
 * Utility class to generate noise list series from series.
 *
 */
public class NoiseGenerator
{

	private static Log logger = LogFactory.getLog(NoiseGenerator.class);

	/**
	 * Generate noise list Series for a series.
	 * 
	 * @param series
	 * @param noiseType
	 * @param nbNoise
	 * @return List<Series>
	 */
	public static List<Series> generateNoiseSeriesList(final Series series, final NoiseTypeEnum noiseType, final int nbNoise)
	{
		// Returns null for a type with no case, so a new NoiseTypeEnum value needs one here.
		List<Series> noiseSeriesList;

		switch (noiseType)
		{
		case WHITE:
			noiseSeriesList = generateWhiteNoiseSeriesList(series, nbNoise);
			break;
		case BROWN:
			noiseSeriesList = generateBrownNoiseSeriesList(series, nbNoise);
			break;
		default:
			noiseSeriesList = null;
			break;
		}

		return noiseSeriesList;
	}

	/**
	 * Generate a list white noise get from random Gaussian.
	 * 
	 * @param series
	 * @param nbNoise
	 * @return List<Series>
	 */
	public static List<Series> generateWhiteNoiseSeriesList(final Series series, final int nbNoise)
	{
		List<Series> whiteNoiseSeriesList = new ArrayList<>();
		int length = series.getLength();
		// Standard normal samples times sd give noise with the series' standard deviation.
		double sd = series.getStatistics().getStandardDeviation();

		RandomData randomData = new RandomDataImpl();
		RandomGenerator randomGenerator = new JDKRandomGenerator();

		for (int i = 0; i < nbNoise; i++)
		{
			// Each noise series gets a new seed and a new Gaussian generator.
			randomGenerator.setSeed(randomData.nextSecureLong(1, Long.MAX_VALUE));
			GaussianRandomGenerator gaussianGenerator = new GaussianRandomGenerator(randomGenerator);

			double[] whiteNoise = new double[length];
			for (int j = 0; j < length; j++)
			{
				whiteNoise[j] = gaussianGenerator.nextNormalizedDouble() * sd;
			}
			whiteNoiseSeriesList.add(new SimpleSeries(whiteNoise));
		}

		return whiteNoiseSeriesList;
	}

	/**
	 * Generate a list of red noise with random gaussian generator and an
	 * autocorrelation function (see
	 * {@link FunctionUtil#autoCorrelation(Series, int)})
	 * 
	 * @param series
	 * @param nbNoise
	 * @return List<Series>
	 */
	public static List<Series> generateBrownNoiseSeriesList(final Series series, final int nbNoise)
	{
		List<Series> redNoiseList = new ArrayList<>();
		int length = series.getLength();
		double sd = series.getStatistics().getStandardDeviation();

		// acf[1] coefficient est necessaire
		double corr = FunctionUtil.autoCorrelation(series, 1).getAcf()[1];

		SummaryStatistics stats = new SummaryStatistics();
		RandomData randomData = new RandomDataImpl();
		RandomGenerator randomGenerator = new JDKRandomGenerator();

		for (int i = 0; i < nbNoise; i++)
		{
			randomGenerator.setSeed(randomData.nextSecureLong(1, Long.MAX_VALUE));
			GaussianRandomGenerator gaussianGenerator = new GaussianRandomGenerator(randomGenerator);
			// Each series is standardised with its own mean and deviation.
			stats.clear();

			double[] redNoise = new double[length];
			redNoise[0] = gaussianGenerator.nextNormalizedDouble();

			stats.addValue(redNoise[0]);

			for (int j = 1; j < redNoise.length; j++)
			{
				// First-order autoregressive step driven by the series' lag-1 autocorrelation
				// corr, taken as acf[1] of a one-lag autocorrelation.
				redNoise[j] = corr * redNoise[j - 1] + ((1 - corr) * gaussianGenerator.nextNormalizedDouble());
				stats.addValue(redNoise[j]);
			}

			for (int j = 0; j < redNoise.length; j++)
			{
				// Standardised with stats, then scaled to the series' standard deviation sd.
				redNoise[j] = ((redNoise[j] - stats.getMean()) / stats.getStandardDeviation()) * sd;
			}

			redNoiseList.add(new SimpleSeries(redNoise));
		}
		return redNoiseList;
	}

}
