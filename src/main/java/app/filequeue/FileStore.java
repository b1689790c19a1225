/*
 * Lays out storage under root: a queue file named by bucketName, opened as a QueueFile, and a roll
 * directory named folderName, created if missing. EventStore reads both and replaces queueFile
 * during rollovers. createOutputStream decides how rolled files are written.
 */
package app.filequeue;

import android.content.Context;

import app.sdk.kit.core.support.common.CommonUtils;
import app.sdk.kit.core.support.common.QueueFile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class FileStore {

    public final Context context;

    public final File root;

    public final String folderName;

    public final File file;

    public File rollDirectory;

    public QueueFile queueFile;

    public FileStore(Context context, File root, String bucketName, String folderName) throws IOException {
        this.context = context;
        this.root = root;
        this.folderName = folderName;
        this.file = new File(this.root, bucketName);
        this.queueFile = new QueueFile(this.file);
        this.rollDirectory = new File(this.root, this.folderName);
        if (!this.rollDirectory.exists()) {
            this.rollDirectory.mkdirs();
        }
    }

    public OutputStream createOutputStream(File f) {
        throw null;
    }

    /**
     * Logs each file's name before deleting it; the result of delete is not checked.
     */
    public void deleteFiles(List<File> files) {
        for (File fileToDelete : files) {
            CommonUtils.logMessage(context, String.format("deleting sent analytics file %s", fileToDelete.getName()));
            fileToDelete.delete();
        }
    }
}
