package fr.lanvatia.dxm.model.process;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.model.series.Series;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * This class hosts the "dxm" process in a dxm project.
 */
public class DxmProcess implements Process {

	/**
	 * Logger.
	 */
	private static Log logger = LogFactory.getLog(DxmProcess.class);
	
	/**
	 * A singleton of this class.
	 */
	private static DxmProcess instance;
	
	private DxmProcess() {
	}
	
	public static DxmProcess getInstance() {
		if (instance == null) {
			instance = new DxmProcess();
		}
		return instance;
	}
	
	@Override
	public void launch(Simulation simulation, Data data) {
		// data must be a DxmData; anything else throws ClassCastException here and in
		// computeConfidenceInterval.
		DxmData dxmData = (DxmData) data;
		
		logger.info("******** Launch DXM process ********");
		
		logger.info("Compute DXM method");
    	computeEACProfiles(simulation.getSeries(), dxmData);
		logger.info("Compute DXM confidence interval");
    	computeConfidenceInterval(simulation, dxmData);
		
    	logger.info("******** End DXM process ********");
	}
	
	@Override
	public void computeConfidenceInterval(Simulation simulation, Data data) {
		computeConfidenceInterval(simulation, (DxmData) data);
	}

	/**
	 * Compute the confidence interval for dxm method. 
	 * Fill in the dedicated attribute in the dxm data object.
	 * 
	 * @param simulation
	 * @param dxmData
	 */
	public void computeConfidenceInterval(Simulation simulation, DxmData dxmData) {
		// Get the default noise list in simulation
		List<Series> noiseList = simulation.getNoiseListData().getNoiseList();
		// Initialize list of statistics for each period
		int length = dxmData.getNbPeriods();
		List<DescriptiveStatistics> noiseStatsList = new ArrayList<DescriptiveStatistics>(length);
		for (int i = 0; i < length; i++) {
			noiseStatsList.add(new DescriptiveStatistics());
		}
		// compute dxm data for each noise and add the values to statistics for
		// each corresponding period
		for (Series noiseSeries : noiseList) {
			// Each noise is computed into its own DxmData built from dxmData, so
			// computeEACProfiles is never called on dxmData itself here.
			DxmData noiseDxmData = new DxmData(dxmData);
			computeEACProfiles(noiseSeries, noiseDxmData);
			for (int i = 0; i < noiseDxmData.getNbPeriods(); i++) {
				noiseStatsList.get(i).addValue(noiseDxmData.getEacProfiles()[i]);
			}
		}
		// set the confidence interval in dxm data
		dxmData.setConfidentInterval(noiseStatsList);
	}
	
	/**
	 * Calculate EAC criterion for each period and figure out the mod period
	 * in the EAC criterion.
	 * Fill in the dedicated attribute (eacProfiles and eacMod) in data object.
	 *
	 * @param series
	 * @param dxmData
	 */
	public void computeEACProfiles(Series series, DxmData dxmData) {
		
		double[] values = series.getValues();
		
		int umax = dxmData.getUmax();
		int vmax = dxmData.getVmax();
		
		int[] periods = dxmData.getPeriods();
		// eacMod becomes the period with the highest non-NaN profile, the first one on ties; if
		// every profile is NaN it is left unchanged.
		double eacMax = Double.NEGATIVE_INFINITY;
		
		for (int i = 0; i < dxmData.getNbPeriods(); i++) {
			
			int period = periods[i];
			
			// Calculation of the DXM data matrix
			double[][] matrix = buildDxmMap(values, period);
			
			// Number of rows
			int nbRows = matrix.length;
			
			// Parcourir toute la matrice pour calculer la corrélation
			double avgCorr = 0;
			double counter = 0;
			// Cells within vmax + 1 rows or umax + 1 columns of an edge are skipped so each
			// neighbour's window of +/- vmax rows and +/- umax columns stays inside the matrix.
			// E.g. period 10, umax 1: columns 2 to 7.
			for (int r = vmax + 1; r < nbRows - (vmax + 1); r++) {
				for (int c = umax + 1; c < period - (umax + 1); c++) {
					// Calcul de la corrélation moyenne, à partir de la case (c, r)
					double tmp = computeAverageCorrelation(dxmData, matrix, r, c);
					if (Double.isNaN(tmp)) {
						// nothing to do
					} else {
						avgCorr += tmp;
						counter++;
					}
				}
			}
			
			if (counter == 0) {
				// NaN when no cell yields a value, e.g. when nbRows is at most 2 * vmax + 2 or
				// period at most 2 * umax + 2.
				dxmData.getEacProfiles()[i] = Double.NaN;
			} else {
				dxmData.getEacProfiles()[i] = avgCorr / counter;
				if (eacMax < dxmData.getEacProfiles()[i]) {
					eacMax = dxmData.getEacProfiles()[i];
					dxmData.setEacMod(period);
				}
			}
		}
	}
	
	/**
	 * Create the DXM data matrix from array of values and the given period.
	 * 
	 * @param values
	 * @param period
	 * @return
	 */
	public double[][] buildDxmMap(double[] values, int period) {
		// Number of complete rows for the given period
		int nbRows = (values.length - values.length % period) / period;
		
		// Data matrix
		double[][] matrix = new double[nbRows][period];
		
		// Parcours de chaque x (de 0 à h - 1)
		for (int c = 0; c < period; c++) {
			for (int r = 0; r < nbRows; r++) {
				// Rows are stored bottom-up and a trailing partial period is dropped: values 0..6
				// with period 3 give nbRows 2, matrix[1] = {0,1,2}, matrix[0] = {3,4,5}.
				matrix[nbRows - r - 1][c] = values[r * period + c];
			}
		}
		
		return matrix;
	}
	
	/**
	 * Compute the average correlation for a given point (column c, row r) in the DXM map matrix.
	 * 
	 * @param matrix
	 * @param r Row index
	 * @param c Column index
	 * @return
	 */
	private double computeAverageCorrelation(DxmData dxmData, double[][] matrix, int r, int c) {
		
		int umax = dxmData.getUmax();
		int vmax = dxmData.getVmax();
		
		// Matrix Mx,y
		double[][] mxy = normalizeSubMatrix(dxmData, matrix, r, c);
		
		// Calculate for each neighbour of Mx,y
		// the correlation Mxy * Muv
		double add = 0;
		int counter = 0;
		
		// neighbourhood \ (x, y)
		for (int u = r - 1; u <= r + 1; u++) {
			for (int v = c - 1; v <= c + 1; v++) {
				// The centre cell is skipped, so the window at (r, c) is compared with its 8
				// neighbours; u steps rows and v columns.
				if (r == u && c == v) {
					// nothing to do
					continue;
				} else {
					// Matrix Muv
					double[][] muv = normalizeSubMatrix(dxmData, matrix, u, v);
					
					// for each neighbour
					double corrValue = 0;
					int nbCorrValue = 0;
					for (int i = 0; i < 2 * vmax + 1; i++) {
						for (int j = 0; j < 2 * umax + 1; j++) {
							double tmp = mxy[i][j] * muv[i][j];
							// NaN products, from NaN cells, are left out of both the sum and the
							// count.
							if (Double.isNaN(tmp)) {
								// nothing to do
							} else {
								corrValue += tmp;
								nbCorrValue++;
							}
						}
					}
					add += corrValue;
					counter += nbCorrValue;
				}
			}
		}
		double avgCorr;
		if (counter == 0) {
			avgCorr = Double.NaN;
		} else {
			// The mean is over all kept products pooled across the 8 neighbours, not a mean of
			// per-neighbour means.
			avgCorr = add / counter;
		}
		return avgCorr;
	}
	
	/**
	 * Normalize the matrix to zero mean and unit variance.
	 * 
	 * @param matrix
	 * @param r
	 * @param c
	 * @return
	 */
	private double[][] normalizeSubMatrix(DxmData dxmData, double[][] matrix, int r, int c) {
		
		int umax = dxmData.getUmax();
		int vmax = dxmData.getVmax();
		
		// Extract the neighbourhood into a SummaryStatistics object
		// to retrieve the mean and std deviation. Do not take into account
		// the NaN values.
		SummaryStatistics stats = new SummaryStatistics();
		for (int i = r - vmax; i <= r + vmax; i++) {
			for (int j = c - umax; j <= c + umax; j++) {
				if (Double.isNaN(matrix[i][j])) {
					// nothing to do
				} else {
					stats.addValue(matrix[i][j]);
				}
			}
		}

	    // Normalization with zero mean and unit variance
		double[][] normalizedMatrix = new double[2 * vmax + 1][2 * umax + 1]; 
		for (int i = r - vmax; i <= r + vmax; i++) {
			for (int j = c - umax; j <= c + umax; j++) {
				// A window whose non-NaN values are all equal, or that holds a single value, has
				// zero deviation; its cells get 1 instead of 0/0. NaN cells stay NaN, and an
				// all-NaN window gives NaN everywhere.
				if ((matrix[i][j] - stats.getMean()) == 0 && stats.getStandardDeviation() == 0) {
					// 0 / 0 is taken as 1
					normalizedMatrix[i - r + vmax][j - c + umax] = 1;
				} else {
					normalizedMatrix[i - r + vmax][j - c + umax] =
							(matrix[i][j] - stats.getMean()) / stats.getStandardDeviation();
				}
			}
		}
		
		return normalizedMatrix;
	}
}
