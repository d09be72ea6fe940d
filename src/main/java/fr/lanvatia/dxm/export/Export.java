/*
 * Export job that writes its files on run and reports their base path.
 */
package fr.lanvatia.dxm.export;

import java.io.IOException;

public interface Export {

    void run() throws IOException;

    String getPath();
}
