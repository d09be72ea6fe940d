package fr.lanvatia.dxm.model.process.function;

import fr.lanvatia.dxm.model.data.WaveletTypeEnum;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.special.Gamma;

/**
 * Wavelet bases (daughter wavelet, Fourier factor, cone of influence and
 * degrees of freedom) for the Morlet, Paul and DOG mother wavelets.
 */
public class WaveletBases
{

	/**
	 * Wavelet function.
	 */
	private double[] daughter;

	/**
	 * Fourrier factor.
	 */
	private double fourrierFactor;

	/**
	 * Cone of influence.
	 */
	private double coneOfInfluence;

	/**
	 * Degree of freedom.
	 */
	private int degreeOfFreedom;

	/**
	 * Constructor to init the wavelet.
	 * 
	 * @param n
	 */
	public WaveletBases(final int n)
	{
		// Sized once; compute writes k.length entries, so k must be this long.
		daughter = new double[n];
		fourrierFactor = 0;
		coneOfInfluence = 0;
		degreeOfFreedom = 0;
	}

	/**
	 * Compute wavelet bases with the specified wavelet mohter,
	 * 
	 * @param mother wavelet mother
	 * @param k wave numbers
	 * @param scale scale
	 * @param param parameter (default used when not positive)
	 */
	public void compute(final WaveletTypeEnum mother, final double[] k, final double scale, final int param)
	{
		// Overwrites every field for known mothers; any other mother leaves earlier values in
		// place.
		int n = k.length;

		if (WaveletTypeEnum.MORLET.equals(mother))
		{
			// ----- Morlet
			int k0 = (param <= 0) ? 6 : param;

			// k[1] is the first positive wave number, so k needs at least two entries.
			double norm = Math.sqrt(scale * k[1]) * (Math.pow(Math.PI, -0.25)) * Math.sqrt(n); // total energy=N
			for (int i = 0; i < k.length; i++)
			{
				// Only positive frequencies get a value; the rest are zero.
				if (k[i] > 0.0)
				{
					double expnt = -Math.pow(scale * k[i] - k0, 2.0) / 2.0;
					daughter[i] = norm * Math.exp(expnt);
				}
				else
				{
					daughter[i] = 0.0;
				}
			}
			// Default k0 = 6 gives 4 * pi / (6 + sqrt(38)), about 1.033.
			fourrierFactor = (4.0 * Math.PI) / (k0 + Math.sqrt(2.0 + (k0 * k0))); // Scale-->Fourier

			coneOfInfluence = fourrierFactor / Math.sqrt(2.0); // Cone-of-influence

			degreeOfFreedom = 2;

		}
		else if (WaveletTypeEnum.PAUL.equals(mother))
		{
			// ----- Paul
			int m = (param <= 0) ? 4 : param;

			int f = 1;
			for (int i = 2; i <= (2 * m) - 1; i++)
			{
				f *= i;
			}
			double norm = Math.sqrt(scale * k[1]) * (Math.pow(2.0, m) / Math.sqrt(m * f))
					* Math.sqrt(n);

			for (int i = 0; i < k.length; i++)
			{
				if (k[i] > 0.0)
				{
					double expnt = -scale * k[i];
					daughter[i] = norm * Math.pow((scale * k[i]), m) * Math.exp(expnt);
				}
				else
				{
					daughter[i] = 0.0;
				}
			}
			// Default m = 4 gives 4 * pi / 9, about 1.396.
			fourrierFactor = (4 * Math.PI) / ((2 * m) + 1);

			coneOfInfluence = fourrierFactor / Math.sqrt(2);

			degreeOfFreedom = 2;

		}
		else if (WaveletTypeEnum.DOG.equals(mother))
		{
			// Derivative of Gaussian
			int m = (param <= 0) ? 2 : param;

			double g1 = Math.exp(Gamma.logGamma(m + 0.5)); // Gamma(m+1/2)
			double norm = Math.sqrt(scale * k[1] / g1) * Math.sqrt(n);
			for (int i = 0; i < k.length; i++)
			{
				// Unlike Morlet and Paul, DOG fills negative wave numbers too.
				double expnt = -Math.pow(scale * k[i], 2.0) / 2.0;
				daughter[i] = -norm * (Complex.I.pow(m)).getReal() * Math.pow(scale * k[i], m) * Math.exp(expnt);
			}
			// Fourier wavelength
			fourrierFactor = (2 * Math.PI) * Math.sqrt((float) 2 / ((2 * m) + 1));
			// Default m = 2 gives a Fourier factor of 2 * pi * sqrt(2 / 5), about 3.974.
			coneOfInfluence = fourrierFactor / Math.sqrt(2);
			// One degree of freedom here, against two for Morlet and Paul.
			degreeOfFreedom = 1;
		}

	}

	public double getConeOfInfluence()
	{
		return coneOfInfluence;
	}

	public double[] getDaughter()
	{
		return daughter;
	}

	public int getDegreeOfFreedom()
	{
		return degreeOfFreedom;
	}

	public double getFourrierFactor()
	{
		return fourrierFactor;
	}

}
