/*
 * Builds an AnswersFilesManager off the main thread. It pairs a new EventTransform and a new time
 * object with a file store placed in the directory returned by the file provider, using the names
 * "session_analytics.tap" and "session_analytics_to_send".
 */
package answers.events;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class AnswersFilesManagerProvider {
    public final Context context;
    public final e0.a.a.a.p.f.a fileProvider;

    public AnswersFilesManagerProvider(Context context, e0.a.a.a.p.f.a fileProvider) {
        this.context = context;
        this.fileProvider = fileProvider;
    }

    public AnswersFilesManager createFilesManager() throws IOException {
        // Called from the main thread, the method throws IllegalStateException before touching any
        // file. The provider must also be an e0.a.a.a.p.f.b, or the cast below throws
        // ClassCastException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("AnswersFilesManagerProvider cannot be called on the main thread");
        } else {
            EventTransform transform = new EventTransform();
            e0.a.a.a.p.b.u timeProvider = new e0.a.a.a.p.b.u();
            File directory = ((e0.a.a.a.p.f.b) this.fileProvider).a();
            e0.a.a.a.p.d.g fileStore = new e0.a.a.a.p.d.g(this.context, directory, "session_analytics.tap", "session_analytics_to_send");
            AnswersFilesManager filesManager = new AnswersFilesManager(this.context, transform, timeProvider, fileStore);
            return filesManager;
        }
    }
}
