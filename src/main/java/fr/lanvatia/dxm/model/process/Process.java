package fr.lanvatia.dxm.model.process;

import fr.lanvatia.dxm.model.Simulation;
import fr.lanvatia.dxm.model.data.Data;

/**
 * A Process is a composite of data and functions that will handle and process those data
 * in the dxm algorithm.
 */
public interface Process {

	/**
	 * launch computes results and their noise-based confidence interval; implementations may cast
	 * data to their own type.
	 */
	public void launch(Simulation simulation, Data data);
	public void computeConfidenceInterval(Simulation simulation, Data data);
}
