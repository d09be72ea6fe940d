/*
 * Common contract for analysis results: each supplies a display name.
 */
package fr.lanvatia.dxm.model.data;

public interface Data {
    
    /**
     * @return Name
     */
    public String getName();
}
