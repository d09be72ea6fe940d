/*
 * Holds a window length for singular spectrum analysis and the results computed for it: normalized
 * singular values, an eigenvector matrix, reconstructed components and a confidence-interval list.
 * Only the window is set at construction, with a default of 50. Each result stays null until its
 * setter is called.
 */
package fr.lanvatia.dxm.model.data;

import java.util.List;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class SsaData implements Data {

    private int window;
    private double[] normalizedSingularValues;
    /**
     * Null until setEigenVectors is called; it is stored by reference, as are the other result
     * matrices and arrays.
     */
    private RealMatrix eigenVectors;
    private RealMatrix reconstructedComponents;
    private List<DescriptiveStatistics> confidentInterval;

    public SsaData() {
        this(50);
    }
    
    public SsaData(int window) {
        this.window = window;
    }

    @Override
    public String toString() {
        return getName();
    }
    
    @Override
    public String getName() {
        // The window appears in the name, for example SSA [window=50], so two instances that
        // differ only in window get different names.
        StringBuilder sb = new StringBuilder(DataTypeEnum.SSA.toString());
        sb.append(" [");
        sb.append("window=").append(window).append("]");
        return sb.toString();
    }

    /**
     * @return the window
     */
    public int getWindow() {
        return window;
    }
    
    /**
     * @param w the window to set
     */
    public void setWindow(int w) {
        // Stored results are left in place, so after a change they still describe the previous
        // window until they are replaced. No bounds are checked on the value.
        this.window = w;
    }

    /**
     * @return the eigenVectors
     */
    public RealMatrix getEigenVectors() {
        return eigenVectors;
    }

    /**
     * @param eigenVectors the eigenVectors to set
     */
    public void setEigenVectors(RealMatrix eigenVectors) {
        this.eigenVectors = eigenVectors;
    }

    /**
     * @return the normalizedSingularValues
     */
    public double[] getNormalizedSingularValues() {
        return normalizedSingularValues;
    }

    /**
     * @param normalizedSingularValues the normalizedSingularValues to set
     */
    public void setNormalizedSingularValues(double[] normalizedSingularValues) {
        this.normalizedSingularValues = normalizedSingularValues;
    }

    /**
     * @return the reconstructedComponents
     */
    public RealMatrix getReconstructedComponents() {
        return reconstructedComponents;
    }

    /**
     * @param reconstructedComponents the reconstructedComponents to set
     */
    public void setReconstructedComponents(RealMatrix reconstructedComponents) {
        this.reconstructedComponents = reconstructedComponents;
    }

    /**
     * @return the confident interval
     */
    public List<DescriptiveStatistics> getConfidentInterval() {
        return confidentInterval;
    }

    /**
     * @param confidentInterval the confidentInterval to set
     */
    public void setConfidentInterval(List<DescriptiveStatistics> confidentInterval) {
        this.confidentInterval = confidentInterval;
    }
}
