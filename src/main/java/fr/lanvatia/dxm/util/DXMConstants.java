/*
 * Holds application-wide string constants: the name, version, minimum Java version and website
 * address.
 */
package fr.lanvatia.dxm.util;

/**
 * DXM constants.
 * 
 */
public class DXMConstants {

    // --- General constants names --- //
    public static final String APP_NAME = "DXM";
    /**
     * GeneralUtil.getTempAppFolder joins APP_NAME and this value to name the temp folder, so
     * changing it moves that folder.
     */
    public static final String APP_VERSION = "1.0.0";
    public static final String APP_JAVA_MIN_VERSION = "1.6.0.0";
    public static final String WEBSITE_URL = "http://website.example/index.php";
}
