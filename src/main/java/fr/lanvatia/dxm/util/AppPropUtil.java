package fr.lanvatia.dxm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for application properties.
 * 
 */
public class AppPropUtil {

    public static final String DEFAULT_LOCALE = "default.locale";
    public static final String DEFAULT_OPEN_DIRECTORY = "default.open.directory";
    public static final String DEFAULT_EXPORT_CHART_DIRECTORY = "default.export.chart.directory";
    public static final String DEFAULT_EXPORT_IMAGE_DIRECTORY = "default.export.image.directory";
    public static final String DEFAULT_EXPORT_GLOBAL_DIRECTORY = "default.export.global.directory";

    private static Log logger = LogFactory.getLog(AppPropUtil.class);
    private static String appFileName = "application.properties";
    /**
     * One Properties instance is shared by the whole application. It is filled by createAndLoad()
     * and changed through setProperty().
     */
    private static Properties properties;

    static {
        properties = new Properties();
    }

    /**
     * Create and load application properties.
     * 
     * @throws IOException
     */
    public static void createAndLoad() throws IOException {
        logger.debug("Create and load application properties");
        // get properties file
        File file = getAppPropertiesFile();
        // if properties file not exist
        if (!file.exists())
            // create properties file
            file.createNewFile();

        // load properties file
        FileInputStream in = new FileInputStream(file);
        // A newly created empty file loads no entries. Keys already in memory are kept unless the
        // file redefines them.
        properties.load(in);
        in.close();
    }

    /**
     * Return property find with the given key.
     * 
     * @param key
     *            find
     * @return the string key for key
     */
    public static String getProperty(String key) {
        logger.debug("Get property with key:" + key);
        // Returns null for a key that is absent, including any lookup before createAndLoad().
        return properties.getProperty(key);
    }

    /**
     * Set property with the given key and the given value.
     * 
     * @param key
     *            save
     * @param value
     *            save
     */
    public static void setProperty(String key, String value) {
        // Each call rewrites the whole file with every property. A write failure is only logged,
        // and the new value stays in memory.
        logger.debug("Set property with key:" + key + " and value:" + value);
        // set property to the property list
        properties.setProperty(key, value);

        // save updated property list
        try {
            // get properties file
            FileOutputStream out = new FileOutputStream(getAppPropertiesFile());
            properties.store(out, "---No Comment---");
            out.close();
        } catch (IOException ex) {
            logger.error(ex);
        }
    }

    /**
     * Return the application properties path
     * 
     * @return application properties path.
     * @throws IOException
     */
    public static String getAppPropertiesPath() throws IOException {
        return getAppPropertiesFile().getAbsolutePath();
    }

    /**
     * Return the application properties file.
     * 
     * @return application properties file
     * @throws IOException
     */
    private static File getAppPropertiesFile() throws IOException {
        File folder = getAppPropertiesFolder();
        return new File(folder, appFileName);
    }

    /**
     * Return the OS dependent application properties folder, created if needed.
     * 
     * @return application properties folder, or null for an unknown OS
     */
    private static File getAppPropertiesFolder() {
        // os.name must match one of these names exactly. Any other name leaves the folder null,
        // and the file then resolves to "application.properties" relative to the working
        // directory.
        String osName = System.getProperty("os.name");
        String userHome = System.getProperty("user.home");

        File appPropertiesFolder = null;
        if (osName.equals("Mac OS X")) {
            appPropertiesFolder = new File(userHome, "Library" + File.separator + "Application Support"
                    + File.separator + "DXM");
        } else if (osName.equals("Linux")) {
            appPropertiesFolder = new File(userHome, ".DXM");
        } else if (osName.equals("Windows XP")) {
            appPropertiesFolder = new File(userHome, "Application Data" + File.separator + "DXM");
        } else if (osName.equals("Windows Vista")) {
            appPropertiesFolder = new File(userHome, "AppData" + File.separator + "Roaming" + File.separator
                    + "DXM");
        } else if (osName.equals("Windows 7")) {
            appPropertiesFolder = new File(userHome, "AppData" + File.separator + "Roaming" + File.separator
                    + "DXM");
        }

        if (appPropertiesFolder != null) {
            // mkdir() creates only the last directory level, and its result is ignored. An
            // existing folder is left as is.
            appPropertiesFolder.mkdir();
        }

        return appPropertiesFolder;
    }
}
