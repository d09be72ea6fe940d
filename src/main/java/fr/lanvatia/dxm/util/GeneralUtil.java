package fr.lanvatia.dxm.util;

import java.io.File;

/**
 * Utility class for general stuff.
 * 
 */
public class GeneralUtil {

    /**
     * Return temp application folder.
     * 
     * @return temp application folder
     */
    public static File getTempAppFolder() {
        // tmp folder
        File tempFolder = new File(System.getProperty("java.io.tmpdir"));

        // app
        File tempAppFolder = new File(tempFolder, DXMConstants.APP_NAME + "-"
                + DXMConstants.APP_VERSION);
        // Only the last level is created, and the mkdir() result is ignored.
        if (!tempAppFolder.isDirectory()) {
            tempAppFolder.mkdir();
        }
        return tempAppFolder;
    }

    /**
     * Clean temp application folder.
     */
    public static void cleanTempAppFolder() {
        // tmp folder
        File repertoire = getTempAppFolder();
        // get content
        File[] list = repertoire.listFiles();

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                // Only plain files directly inside the folder are deleted. Subfolders and their
                // contents remain, and failed deletions are ignored.
                if (list[i].isFile()) {
                    // delete current file
                    list[i].delete();
                }
            }
        }
    }

    /**
     * Return file name without extension.
     * 
     * @param file
     *            name to remove extension
     * @return file name without extension
     */
    public static String getNameWithoutExtension(File file) {
        String name = file.getName();
        // The name is cut at its last dot: "a.b.csv" gives "a.b", and a name with no dot is
        // returned unchanged.
        int lastIndex = name.lastIndexOf('.');
        if (lastIndex < 0) {
            return name;
        }
        return name.substring(0, lastIndex);
    }
}
