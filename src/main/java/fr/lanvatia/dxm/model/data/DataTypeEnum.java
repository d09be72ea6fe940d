package fr.lanvatia.dxm.model.data;

/**
 * All data types
 */
public enum DataTypeEnum {
    /**
     * The constant names start the labels returned by each result's getName.
     */
    ACF, 
    FFT,
    DXM,
    SSA,
    WAV
}
