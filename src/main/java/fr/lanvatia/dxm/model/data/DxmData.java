/*
 * Holds DXM settings (umax, vmax and an inclusive period range from pmin to pmax) and result
 * arrays sized by that range. The main constructor sets the four settings, then sizes the profile
 * and period arrays from getNbPeriods, so the settings must be assigned first. The copy
 * constructor copies only the settings and leaves the results empty.
 */
package fr.lanvatia.dxm.model.data;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class DxmData implements Data {

    // Input parameters
    private int umax;
    private int vmax;
    private int pmax;
    private int pmin;
    private int[] periods;
    // Output parameters
    private double[] eacProfiles;
    private int eacMod;
    // Confidence interval
    private List<DescriptiveStatistics> eacConfidentInterval;

    public DxmData() {
        // Arguments run in (umax, vmax, pmin, pmax) order, so the default covers periods 5 to 20,
        // which is 16 periods.
        this(1, 1, 5, 20);
    }
    
    public DxmData(DxmData dxmData) {
    	// eacProfiles, eacMod and the confidence interval are not carried over, so the copy gets a
    	// zeroed profile array and an eacMod of 0.
    	this(dxmData.umax, dxmData.vmax, dxmData.pmin, dxmData.pmax);
    }
    
    public DxmData(int umax, int vmax, int pmin, int pmax) {
        this.umax = umax;
        this.vmax = vmax;
        this.pmax = pmax;
        this.pmin = pmin;
        eacProfiles = new double[getNbPeriods()];
        initializePeriods();
    }
    
    private void initializePeriods() {
        periods = new int[getNbPeriods()];
        for (int i = 0; i < getNbPeriods(); ++i) {
            // Periods go up from pmin in steps of one, so pmin 5 and pmax 20 give 5, 6, ..., 20.
            periods[i] = pmin + i;
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        StringBuilder sb = new StringBuilder(DataTypeEnum.DXM.toString());
        sb.append(" [");
        sb.append("pmin=").append(pmin).append(", ");
        sb.append("pmax=").append(pmax).append(", ");
        sb.append("umax=").append(umax).append(", ");
        sb.append("vmax=").append(vmax).append("]");
        return sb.toString();
    }

    /**
     * @return the eacConfidentInterval
     */
    public List<DescriptiveStatistics> getEacConfidentInterval() {
        return eacConfidentInterval;
    }

    /**
     * @param eacConfidentInterval the eacConfidentInterval to set
     */
    public void setConfidentInterval(List<DescriptiveStatistics> eacConfidentInterval) {
        this.eacConfidentInterval = eacConfidentInterval;
    }

    /**
     * @return the nbPeriods
     */
    public final int getNbPeriods() {
        return (pmax - pmin) + 1;
    }

    /**
     * @return the periods
     */
    public int[] getPeriods() {
        return periods;
    }

    /**
     * @return the eacProfiles
     */
    public double[] getEacProfiles() {
        return eacProfiles;
    }

    /**
     * @return the umax
     */
    public int getUmax() {
        return umax;
    }

    /**
     * @return the vmax
     */
    public int getVmax() {
        return vmax;
    }

    /**
     * @return the pmax
     */
    public int getPmax() {
        return pmax;
    }

    /**
     * @return the pmin
     */
    public int getPmin() {
        return pmin;
    }

    /**
     * @return the eacMod
     */
    public int getEacMod() {
        return eacMod;
    }

    /**
     * @param eacMod the eacMod to set
     */
    public void setEacMod(int eacMod) {
        this.eacMod = eacMod;
    }
}
