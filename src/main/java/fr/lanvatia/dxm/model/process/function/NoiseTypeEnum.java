/*
 * Selects which kind of noise series NoiseGenerator builds from a series.
 */
package fr.lanvatia.dxm.model.process.function;

public enum NoiseTypeEnum
{
	/**
	 * WHITE gives scaled Gaussian noise; BROWN gives lag-one autocorrelated noise.
	 */
	WHITE, BROWN

}
