/*
 * A FileStore whose rolled files are gzip-compressed: createOutputStream wraps a FileOutputStream
 * in a GZIPOutputStream. When EventStore closes that stream, the gzip trailer is finished.
 */
package app.filequeue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipFileStore extends FileStore {

    public GzipFileStore(Context context, File root, String fileName, String folderName) throws IOException {
        super(context, root, fileName, folderName);
    }

    @Override
    public OutputStream createOutputStream(File f) {
        try {
            return new GZIPOutputStream(new FileOutputStream(f));
        } catch (Throwable th) {
            // Throws an IOException from opening the file unchanged, as an undeclared checked
            // exception.
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
