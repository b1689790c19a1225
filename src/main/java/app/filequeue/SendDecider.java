/*
 * Decides from the list of pending files whether to send them.
 */
package app.filequeue;

import java.io.File;
import java.util.List;

public interface SendDecider {

    boolean shouldSend(List<File> pendingFiles);
}
