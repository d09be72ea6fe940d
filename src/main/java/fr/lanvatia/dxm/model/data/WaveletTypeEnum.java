package fr.lanvatia.dxm.model.data;

/**
 * All Wavelet mother types.
 */
public enum WaveletTypeEnum {
    /**
     * Mother wavelet choices. The chosen one appears in WaveletData labels.
     */
    MORLET,
    PAUL,
    DOG
}
