package fr.lanvatia.dxm.model.process;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.AcfData;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.FftData;
import fr.lanvatia.dxm.model.process.function.FunctionUtil;
import fr.lanvatia.dxm.model.series.Series;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * This class hosts the basics process in a dxm project.
 */
public class BasicsProcess implements Process {

	/**
	 * Logger.
	 */
	private static Log logger = LogFactory.getLog(BasicsProcess.class);
	
	/**
	 * A singleton of this class.
	 */
	private static BasicsProcess instance;
	
	private BasicsProcess() {
	}
	
	/**
	 * Lazily creates the one shared instance on first call; later calls return that same object.
	 */
	public static BasicsProcess getInstance() {
		if (instance == null) {
			instance = new BasicsProcess();
		}
		return instance;
	}
	
	@Override
	public void launch(Simulation simulation, Data data) {
		logger.info("******** Launch Basics process ********");
		
		logger.info("Compute auto-correlation");
		// The ACF must be stored in the simulation before its confidence interval is computed,
		// because that step writes into simulation.getAcfData().
		AcfData acfData = computeAcf(simulation.getSeries());
		simulation.setAcfData(acfData);
		logger.info("Compute auto-correlation confidence interval");
		computeAcfConfidenceInterval(simulation);
		
		logger.info("Compute fast fourrier transform");
		FftData fftData = computeFft(simulation.getSeries());
		// Same order for the spectrum: the interval step sizes its statistics from
		// simulation.getFftData() and writes into it.
		simulation.setFftData(fftData);
		logger.info("Compute fast fourrier transform confidence interval");
		computeFftConfidenceInterval(simulation);
		
		logger.info("******** End Basics process ********");
	}
	
	@Override
	public void computeConfidenceInterval(Simulation simulation, Data data) {
		computeAcfConfidenceInterval(simulation);
		computeFftConfidenceInterval(simulation);
	}

	/**
	 * Compute the auto-correlation.
	 * Set the maximum number of lags to 2/3 of the series length.
	 * 
	 * @param series
	 * @return
	 */
	public AcfData computeAcf(Series series) {
		return computeAcf(series, null);
	}

	/**
	 * Compute the auto-correlation of the series for the given number of lags.
	 * 
	 * @param series
	 * @param nbLags Number of lags, 2/3 of the series length if null.
	 */
	public AcfData computeAcf(Series series, Integer nbLags) {
		// Set nbLags to 2/3 of the series length if nbLags is null
		if (nbLags == null) {
			// Integer arithmetic truncates: a series of 10 values gives 20 / 3 = 6 lags.
			nbLags = series.getValues().length * 2 / 3;
		}
		// Compute auto-correlation
		AcfData acfData = FunctionUtil.autoCorrelation(series, nbLags);
		return acfData;
	}

	/**
	 * Compute the auto-correlation confidence interval and fill in the dedicated attribute in
	 * simulation object with the default number of lags (2/3?).
	 * 
	 * @param simulation
	 */
	public void computeAcfConfidenceInterval(Simulation simulation) {
		computeAcfConfidenceInterval(simulation, null);
	}
	
	/**
	 * Compute the auto-correlation confidence interval and fill in the dedicated attribute in
	 * simulation object.
	 * 
	 * @param simulation
	 * @param nbLags Total number of lags to compute.
	 */
	public void computeAcfConfidenceInterval(Simulation simulation, Integer nbLags) {
		// Get the default noise list in simulation
		List<Series> noiseList = simulation.getNoiseListData().getNoiseList();
		// Initialize list of statistics for each time step
		int length = simulation.getSeries().getLength();
		//TODO traiter le cas où nbLags est différent (plus petit) de length
		List<DescriptiveStatistics> noiseStatsList = new ArrayList<DescriptiveStatistics>(length);
		// One statistics slot per time step of the simulated series; every noise ACF must have at
		// most that many entries, or get(i) throws.
		for (int i = 0; i < length; i++) {
			noiseStatsList.add(new DescriptiveStatistics());
		}
		// compute acf data for each noise and add the values to statistics for
		// each corresponding time step
		for (Series noiseSeries : noiseList) {
			AcfData noiseAcfData = computeAcf(noiseSeries, nbLags);
			double[] noiseAcf = noiseAcfData.getAcf();
			for (int i = 0; i < noiseAcf.length; i++) {
				noiseStatsList.get(i).addValue(noiseAcf[i]);
			}
		}
		// set the confidence interval in acf data of simulation
		simulation.getAcfData().setConfidentInterval(noiseStatsList);
	}
	
	/**
	 * Compute the fast fourrier transform.
	 * 
	 * @param series
	 * @return
	 */
	public FftData computeFft(Series series) {
		
		double[] values = series.getValues();
		
		// If the series' length is odd, remove the last value
		if (values.length % 2 != 0) {
			// An odd length drops its last value so the transform works on an even count, e.g. 101
			// values become 100 and n = 50.
			values = ArrayUtils.remove(values, values.length - 1);
		}
		
		// Negative frequencies are same as positive frequencies
		int n = values.length / 2;
		
		// Compute the fast fourier transform, zero-padded to L, the next power of two above the
		// length (200 values give L = 256)
		Complex[] transform = FunctionUtil.fft(values);
		int paddedLength = transform.length;
		// Keeps coefficients 0 to L/2 - 1, the non-negative frequencies.
		transform = ArrayUtils.subarray(transform, 0, paddedLength / 2);
		
		// Fill in pulsation array (rad/timestep)
		double[] pulsation = new double[transform.length];
		for (int i = 0; i < transform.length; i++) {
			// Coefficient k of the padded transform stands for 2 * pi * k / L, from 0 to just
			// under pi with step 2 * pi / L. pulsation[1] is read below as that step.
			pulsation[i] = 2 * Math.PI * i / paddedLength;
		}
		
		// Compute the power spectrum
		double[] powerSpecrum = new double[transform.length];
		for (int i = 0; i < transform.length; i++) {
			// Each power is |X|^2 * 2 / (2n)^2 / step; with n = 50 (L = 128) that is |X|^2 * 2 /
			// 10000 / (2 * pi / 128). The factor 2 folds in the dropped half, so term 0, which has
			// no mirror, is halved afterwards.
			powerSpecrum[i] = Math.pow(transform[i].abs(), 2);
			// Normalization
			powerSpecrum[i] = 2 * powerSpecrum[i] / Math.pow(2 * n, 2) / pulsation[1];
		}
		
		// Correction of the first term
		powerSpecrum[0] /= 2;
		
		// Fill in result
		FftData fftData = new FftData(powerSpecrum, pulsation);
		return fftData;
	}
	
	/**
	 * Compute the fast fourrier transform confidence interval 
	 * and fill in the dedicated attribute in simulation object.
	 * 
	 * @param simulation
	 */
	public void computeFftConfidenceInterval(Simulation simulation) {
		// Get the default noise list in simulation
		List<Series> noiseList = simulation.getNoiseListData().getNoiseList();
		// Initialize list of statistics for each period
		int length = simulation.getFftData().getPowerSpectrum().length;
		// Slots follow the simulated spectrum length, so each noise series, once trimmed to even,
		// must be no longer than the simulated one.
		List<DescriptiveStatistics> noiseStatsList = new ArrayList<DescriptiveStatistics>(length);
		for (int i = 0; i < length; i++) {
			noiseStatsList.add(new DescriptiveStatistics());
		}
		// compute fft data for each noise and add the values to statistics for
		// each corresponding period
		for (Series noiseSeries : noiseList) {
			FftData noiseFftData = computeFft(noiseSeries);
			double[] noiseFft = noiseFftData.getPowerSpectrum();
			for (int i = 0; i < noiseFft.length; i++) {
				noiseStatsList.get(i).addValue(noiseFft[i]);
			}
		}
		// set the confidence interval in fft data of simulation
		simulation.getFftData().setConfidentInterval(noiseStatsList);
	}
}
