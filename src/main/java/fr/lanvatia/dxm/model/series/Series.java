/*
 * Declares a numeric series whose values and statistics can be switched between their raw and
 * their normalised form.
 */
package fr.lanvatia.dxm.model.series;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public interface Series {
    
    int getLength();
    
    double[] getValues();
    DescriptiveStatistics getStatistics();
    
    void setNormalised(boolean normalised);
}
