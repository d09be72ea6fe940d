package fr.lanvatia.dxm.model.process;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.SsaData;
import fr.lanvatia.dxm.model.process.function.FunctionUtil;
import fr.lanvatia.dxm.model.series.Series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * This class hosts the "SSA" process in a dxm project.
 */
public class SsaProcess implements Process {

	/**
	 * Logger.
	 */
	private static Log logger = LogFactory.getLog(SsaProcess.class);
	
	/**
	 * A singleton of this class.
	 */
	private static SsaProcess instance;
	
	private SsaProcess() {
	}
	
	public static SsaProcess getInstance() {
		if (instance == null) {
			instance = new SsaProcess();
		}
		return instance;
	}
	
	@Override
	public void launch(Simulation simulation, Data data) {
		// data must be an SsaData; anything else throws ClassCastException here and in
		// computeConfidenceInterval.
		SsaData ssaData = (SsaData) data;
		
		logger.info("******** Launch SSA process ********");
		
		logger.info("Compute SSA method");
    	computeSsa(simulation.getSeries(), ssaData);
		logger.info("Compute confidence interval for SSA");
    	computeConfidenceInterval(simulation, ssaData);
		
    	logger.info("******** End SSA process ********");
	}
	
	@Override
	public void computeConfidenceInterval(Simulation simulation, Data data) {
		computeConfidenceInterval(simulation, (SsaData) data);
	}

	/**
	 * Compute the confidence interval for ssa method. 
	 * Fill in the dedicated attribute in the ssa data object.
	 * 
	 * @param simulation
	 * @param ssaData
	 */
	public void computeConfidenceInterval(Simulation simulation, SsaData ssaData) {
		// Get the default noise list in simulation
		List<Series> noiseList = simulation.getNoiseListData().getNoiseList();
		// Window length
		int M = ssaData.getWindow();
		// Initialize list of statistics for each window
		List<DescriptiveStatistics> noiseStatsList = new ArrayList<DescriptiveStatistics>(M);
		for (int i = 0; i < M; i++) {
			noiseStatsList.add(new DescriptiveStatistics());
		}
		// fill in the statistics for each window
		for (Series noiseSeries : noiseList) {
			SsaData noiseSsaData = new SsaData(ssaData.getWindow());
			computeSsa(noiseSeries, noiseSsaData);
			// Trajectory matrix
			RealMatrix trajectoryMatrix = buildTrajectoryMatrix(noiseSeries.getValues(), M);
			// Factor
			double factor = simulation.getSeries().getLength() - M + 1;
			// Build the covariance matrix
			RealMatrix covarianceMatrix = buildCovarianceMatrix(trajectoryMatrix, factor);
			// Eigen vectors
			RealMatrix eigenVectors = ssaData.getEigenVectors();
			// Compute eigen values corresponding to the eigen vectors
			RealMatrix singularValues = eigenVectors.transpose().multiply(covarianceMatrix).multiply(eigenVectors); 
			// Order eigen values
			List<Double> orderedSingularValues = new ArrayList<Double>(M);
			// Trace of eigen values
			double trace = singularValues.getTrace();
			// The noise covariance is projected onto the simulated series' eigenvectors, so the
			// diagonal holds noise variance along each component. Dividing by the trace makes
			// these shares sum to 1, or gives NaN if the trace is 0. The factor uses the simulated
			// series' length, so noise series are taken to have that length.
			for (int i = 0; i < singularValues.getColumnDimension(); i++) {
				orderedSingularValues.add(singularValues.getEntry(i, i) / trace);
			}
			// Sorting descending matches the non-increasing order of normalizedSingularValues, so
			// slot i gathers the i-th largest noise share, not the share of component i.
			Collections.sort(orderedSingularValues, Collections.reverseOrder());
			// Ordered singular values in statistics
			for (int i = 0; i < orderedSingularValues.size(); i++) {
				noiseStatsList.get(i).addValue(orderedSingularValues.get(i));
			}
		}
		// set the confidence interval in ssa data
		ssaData.setConfidentInterval(noiseStatsList);
	}
	
	/**
	 * Order matters: the decomposition stores the eigenvectors in ssaData, and the reconstruction
	 * then reads them. M must not exceed N, or the trajectory matrix gets a non-positive
	 * dimension.
	 */
	public void computeSsa(Series series, SsaData ssaData) {
		// Window length
		int M = ssaData.getWindow();
		// Series length
		int N = series.getLength();
		// Factor
		double factor = N - M + 1;
		
		// Trajectory matrix
		RealMatrix trajectoryMatrix = buildTrajectoryMatrix(series.getValues(), M);
		
		// Build the covariance matrix
		RealMatrix covarianceMatrix = buildCovarianceMatrix(trajectoryMatrix, factor);
		
		// Compute the Singular Decomposition (SVD)
		buildSingularDecomposition(covarianceMatrix, ssaData);

		// Compute the reconstructed components
		buildReconstructedComponents(trajectoryMatrix, ssaData, N);
	}
	
	/**
	 * Build trajectory matrix of size M * N'.
	 * 
	 * @param series Time series
	 * @param M Window length
	 * @return
	 */
	private RealMatrix buildTrajectoryMatrix(double[] series, int M) {
		// Series length
		int N = series.length;
		
		// Column col holds values col to col + M - 1; N = 5, M = 3 gives columns [x0,x1,x2],
		// [x1,x2,x3], [x2,x3,x4].
		RealMatrix trajectoryMatrix = new BlockRealMatrix(M, N - M + 1);
		for (int row = 0; row < M; row++) {
			for (int col = 0; col < N - M + 1; col++) {
				trajectoryMatrix.setEntry(row, col, series[row + col]);
			}
		}
		
		return trajectoryMatrix;
	}
	
	/**
	 * Build the covariance matrix (M * M), by computing the dot product of 
	 * the trajectory matrix by its transpose and multiplying it by a factor.
	 * 
	 * @param trajectoryMatrix
	 * @param factor
	 * @return
	 */
	private RealMatrix buildCovarianceMatrix(RealMatrix trajectoryMatrix, double factor) {
		// Compute the covariance matrix
		RealMatrix covarianceMatrix = trajectoryMatrix.multiply(trajectoryMatrix.transpose());
		// Multiply the matrix by a factor
		for (int row = 0; row < covarianceMatrix.getRowDimension(); row++) {
			for(int col = 0; col < covarianceMatrix.getColumnDimension(); col++) {
				// factor is N - M + 1, the column count, so each entry becomes a mean of lagged
				// products; 1 / factor stays a double division.
				covarianceMatrix.multiplyEntry(row, col, 1 / factor);
			}
		}
		return covarianceMatrix;
	}
	
	/**
	 * Compute the singular value decomposition of the covariance matrix and
	 * store the eigen vectors and normalized singular values in the ssa data.
	 * 
	 * @param covarianceMatrix
	 * @param ssaData
	 */
	private void buildSingularDecomposition(RealMatrix covarianceMatrix, SsaData ssaData) {
		// Compute the singular (eigen) value decomposition (SVD) of the covariance matrix
		SingularValueDecomposition svd = new SingularValueDecomposition(covarianceMatrix);
		// Eigen vectors (= U V cf svd algo in apache math)
		RealMatrix eigenVectors = svd.getV();
		// For a symmetric positive semidefinite matrix, U and V coincide up to sign and the
		// singular values are its eigenvalues, so V serves as the eigenvectors.
		ssaData.setEigenVectors(eigenVectors);
		// Eigen values
		double[] singularValues = svd.getSingularValues();
		// The trace of S is the sum of the singular values, so the normalized values sum to 1.
		double trace = svd.getS().getTrace();
		// Normalized singular values
		double[] normalizedSingularValues = new double[singularValues.length];
		for (int i = 0; i < singularValues.length; i++) {
			normalizedSingularValues[i] = singularValues[i] / trace;
		}
		ssaData.setNormalizedSingularValues(normalizedSingularValues);
	}
	
	/**
	 * Compute the reconstructed components from the principal components
	 * and store them in the ssa data.
	 * 
	 * @param trajectoryMatrix
	 * @param ssaData
	 * @param N Series length
	 */
	private void buildReconstructedComponents(RealMatrix trajectoryMatrix, SsaData ssaData, int N) {
		int M = ssaData.getWindow();
		
		// Orthonomal basis
		RealMatrix eigenVectors = ssaData.getEigenVectors();
		
		// Principal components (T = U' * X)
		RealMatrix principalComponents = eigenVectors.transpose().multiply(trajectoryMatrix);
		
		// Reconstructed components
		RealMatrix reconstructedComponents = new BlockRealMatrix(M, N);
		for (int row = 0; row < M; row++) {
			// Index row picks column k of the eigenvectors and row k of the principal components.
			// setRow needs conv to have exactly N entries, which a full convolution of lengths M
			// and N - M + 1 gives.
			double[] conv = FunctionUtil.convolve(eigenVectors.getColumn(row), principalComponents.getRow(row));
			reconstructedComponents.setRow(row, conv);
		}

		for (int col = 0; col < N; col++) {
			double factor;
			// Diagonal averaging: the first M - 1 columns are divided by col + 1, the middle
			// ones by M and the last M - 1 by N - col, the number of terms summed there; e.g.
			// M = 3 gives 1, 1/2, then 1/3, and 1/2, 1 at the end.
			if (col >= 0 && col <= M - 2) {
				factor = 1 / (double)(col + 1);
			} else if (col <= N - M && col >= M - 1) {
				factor = 1 / (double)M;
			} else {
				factor = 1 / (double)(N - col);
			}
			for (int row = 0; row < M; row++) {
				reconstructedComponents.multiplyEntry(row, col, factor);
			}
		}
		
		ssaData.setReconstructedComponents(reconstructedComponents);
	}
	
	/**
	 * Build a mask to deal with the NaN values in the time series provided.
	 * 
	 * @param trajectoryMatrix
	 * @return
	 */
	// !!! not used !!!
	private RealMatrix buildMaskForMissingValues(RealMatrix trajectoryMatrix) {
		RealMatrix mask = trajectoryMatrix.copy();
		for (int row = 0; row < mask.getRowDimension(); row++) {
			for (int col = 0; col < mask.getColumnDimension(); col++) {
				if (Double.isNaN(mask.getEntry(row, col))) {
					mask.setEntry(row, col, 0);
					trajectoryMatrix.setEntry(row, col, 0);
				} else {
					mask.setEntry(row, col, 1);
				}
			}
		}
		mask = mask.multiply(mask.transpose());
		return mask;
	}
	
	/**
	 * Build the covariance matrix (M * M), by computing the dot product of 
	 * the trajectory matrix by its transpose and dividing each entry of each row by 
	 * a corresponding value in the mask.
	 * 
	 * @param trajectoryMatrix
	 * @param mask
	 * @return
	 */
	// !!! not used !!!
	private RealMatrix buildCovarianceMatrix(RealMatrix trajectoryMatrix, RealMatrix mask) {
		// Compute covariance matrix
		RealMatrix covarianceMatrix = trajectoryMatrix.multiply(trajectoryMatrix.transpose());
		// Divide the matrix by the mask
		for (int row = 0; row < covarianceMatrix.getRowDimension(); row++) {
			for(int col = 0; col < covarianceMatrix.getColumnDimension(); col++) {
				covarianceMatrix.multiplyEntry(row, col, 1 / mask.getEntry(row, col));
			}
		}
		return covarianceMatrix;
	}

}
