/*
 * Maps each export format to the file extension appended to the dialog's base path.
 */
package fr.lanvatia.dxm.ui.export;

public enum ImageFormatEnum {
    ASCII(".txt"),
    JPEG(".jpeg"),
    PNG(".png"),
    TIFF(".tiff");

    private String extension;

    private ImageFormatEnum(String ext) {
        extension = ext;
    }
    
    public String getExtension() {
        return extension;
    }
}
