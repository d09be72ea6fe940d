package fr.lanvatia.dxm.model.process;

import fr.lanvatia.dxm.model.data.Data;
import fr.lanvatia.dxm.model.data.DxmData;
import fr.lanvatia.dxm.model.data.SsaData;
import fr.lanvatia.dxm.model.data.WaveletData;

/**
 * Select the appropriate process based on a data object.
 */
public class ProcessSelector {

	/**
	 * Select the appropriate process based on a data object.
	 * 
	 * @param data Data object
	 * @return The corresponding method
	 */
	public static Process selectProcess(Data data) {
		Process process = null;
		
		if (data instanceof DxmData) {
			process = DxmProcess.getInstance();
		} else if (data instanceof SsaData) {
			process = SsaProcess.getInstance();
		} else if (data instanceof WaveletData) {
			process = WaveletProcess.getInstance();
		}
		
		// null for any other Data type or a null argument; BasicsProcess is never returned here,
		// so callers must handle null.
		return process;
	}
}
