/*
 * Buffers events in one queue file and moves that file into a roll directory under a new name once
 * it would pass a byte limit. writeEvent turns each event into JSON as UTF-8 bytes and checks the
 * queue's used bytes, plus 4 more bytes, plus the event size against the limit. If the sum is
 * over, it calls rollOverFile before appending. rollOverFile copies the queue file through
 * fileStore.createOutputStream, deletes it, opens a fresh empty QueueFile in its place and then
 * notifies the listeners. The store reads and replaces fileStore.queueFile in place, so the two
 * objects share that queue.
 */
package app.filequeue;

import android.content.Context;

import app.sdk.kit.core.support.common.CommonUtils;
import app.sdk.kit.core.support.common.CurrentTimeProvider;
import app.sdk.kit.core.support.common.QueueFile;
import app.sdk.kit.core.support.settings.AnalyticsSettings;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import vendor.reporting.answers.events.SessionEvent;
import vendor.reporting.answers.events.SessionEventMetadata;
import vendor.reporting.answers.events.SessionEventStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages a set of rollable JSON files for accumulating data before sending.
 *
 * @param <T> The type of event this store accepts.
 */
public abstract class EventStore<T> {

    public final Context context;

    public final Encoder<T> serializer;

    public final int fileLimit;

    public final FileStore fileStore;

    public final CurrentTimeProvider metadata;

    /**
     * A copy-on-write list, so rollOverFile can iterate it while listeners are added or removed on
     * other threads without a ConcurrentModificationException.
     */
    public final List<RolloverListener> listeners = new CopyOnWriteArrayList<>();

    public EventStore(Context context, Encoder<T> serializer, CurrentTimeProvider metadata, FileStore fileStore, int fileLimit) {
        // Stores the application context rather than the given one; it is used only for logging.
        this.context = context.getApplicationContext();
        this.serializer = serializer;
        this.fileStore = fileStore;
        this.metadata = metadata;
        System.currentTimeMillis();
        this.fileLimit = fileLimit;
    }

    /**
     * Casts the event to SessionEvent and this store to SessionEventStore, so any other type fails
     * with ClassCastException, which propagates unchanged.
     */
    public void writeEvent(T event) {
        try {
            SessionEvent sessionEvent = (SessionEvent) event;
            JSONObject json;
            try {
                json = new JSONObject();
                SessionEventMetadata eventMetadata = sessionEvent.metadata;
                json.put("appBundleId", eventMetadata.appBundleId);
                json.put("executionId", eventMetadata.executionId);
                json.put("installationId", eventMetadata.installationId);
                json.put("limitAdTrackingEnabled", eventMetadata.limitAdTrackingEnabled);
                json.put("betaDeviceToken", eventMetadata.betaDeviceToken);
                json.put("buildId", eventMetadata.buildId);
                json.put("osVersion", eventMetadata.osVersion);
                json.put("deviceModel", eventMetadata.deviceModel);
                json.put("appVersionCode", eventMetadata.appVersionCode);
                json.put("appVersionName", eventMetadata.appVersionName);
                json.put("timestamp", sessionEvent.timestamp);
                json.put("type", sessionEvent.type.toString());
                // Details and the two attribute maps are added only when non-null; the other
                // fields are put directly, and org.json drops a key whose value is null.
                if (sessionEvent.details != null) {
                    json.put("details", new JSONObject(sessionEvent.details));
                }
                json.put("customType", sessionEvent.customType);
                if (sessionEvent.customAttributes != null) {
                    json.put("customAttributes", new JSONObject(sessionEvent.customAttributes));
                }
                json.put("predefinedType", sessionEvent.predefinedType);
                if (sessionEvent.predefinedAttributes != null) {
                    json.put("predefinedAttributes", new JSONObject(sessionEvent.predefinedAttributes));
                }
            } catch (JSONException e) {
                // Wrapped as IOException and then thrown unchecked through rethrow, since
                // writeEvent declares no checked exceptions.
                throw new IOException(e.getMessage(), e);
            }
            // Size is counted in UTF-8 bytes, not characters, because the limit is compared
            // against the queue's used bytes.
            byte[] eventBytes = json.toString().getBytes("UTF-8");
            int eventSize = eventBytes.length;
            SessionEventStore sessionStore = (SessionEventStore) this;
            AnalyticsSettings settings = sessionStore.analyticsSettings;
            // 8000 bytes is the limit used when no settings are available
            int flushLimit = settings == null ? 8000 : settings.maxFileBytes;
            // Example with the default limit: used 7990, event 10, so 7990+4+10=8004 > 8000 and
            // the file rolls first, leaving the event to start a new file. An event larger than
            // the limit is still appended after the rollover.
            if (fileStore.queueFile.usedBytes() + 4 + eventSize > flushLimit) {
                // Recomputes the same limit as flushLimit just for the log text.
                CommonUtils.logAtLevel(context, 4, String.format(Locale.US, "session analytics events file is %d bytes, new event is %d bytes, this is over flush limit of %d, rolling it over", fileStore.queueFile.usedBytes(), Integer.valueOf(eventSize), Integer.valueOf(sessionStore.analyticsSettings != null ? sessionStore.analyticsSettings.maxFileBytes : 8000)));
                rollOverFile();
            }
            fileStore.queueFile.add(eventBytes, 0, eventBytes.length);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns false when the queue is empty, but listeners are still notified, in that case with a
     * null name.
     */
    public boolean rollOverFile() {
        try {
            boolean isSuccess = true;
            String str = null;
            if (!fileStore.queueFile.isEmpty()) {
                UUID uuid = UUID.randomUUID();
                // The name has the form sa_<random UUID>_<current millis>.tap, so each rollover
                // gets a distinct file.
                str = new StringBuilder().append("sa").append("_").append(uuid.toString()).append("_")
                        .append(System.currentTimeMillis()).append(".tap").toString();
                // The queue is closed before its raw file is read and copied.
                fileStore.queueFile.close();
                File rollDirectory = fileStore.rollDirectory;
                File rollToFile = new File(rollDirectory, str);

                FileInputStream in = null;
                OutputStream out = null;

                try {
                    in = new FileInputStream(fileStore.file);
                    out = fileStore.createOutputStream(rollToFile);
                    CommonUtils.copyStream(in, out, new byte[1024]);
                } finally {
                    CommonUtils.closeOrLog(in, "Failed to close file input stream");
                    CommonUtils.closeOrLog((Closeable) out, "Failed to close output stream");
                    // Runs in finally, so the queue file is deleted whether or not the copy
                    // succeeded.
                    fileStore.file.delete();
                }

                // Recreates an empty queue at the same path, which later writeEvent calls append
                // to.
                fileStore.queueFile = new QueueFile(fileStore.file);
                Context context = this.context;
                String str2 = "generated new file %s";
                Object[] objArr = new Object[1];
                objArr[0] = str;
                CommonUtils.logAtLevel(context, 4, String.format(Locale.US, str2, objArr));
                System.currentTimeMillis();
            } else {
                isSuccess = false;
            }

            for (RolloverListener listener : this.listeners) {
                try {
                    listener.onRollOver(str);
                } catch (Exception e) {
                    CommonUtils.logError(this.context, "One of the roll over listeners threw an exception");
                }
            }
            return isSuccess;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns at most one file from the roll directory; which one depends on the order listFiles
     * gives, which is not sorted.
     */
    public List<File> getFiles() {
        ArrayList<File> files = new ArrayList<>();
        File[] rolledFiles = fileStore.rollDirectory.listFiles();
        for (File file : rolledFiles) {
            files.add(file);
            // at most one rolled-over file is returned
            if (files.size() >= 1) {
                break;
            }
        }
        return files;
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable, checked or not, is
     * thrown unchanged without a throws clause. The return type lets callers write throw
     * rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pairs a file with a timestamp; TimestampComparator orders entries by that timestamp.
     */
    public static class FileEntry {

        public final File file;

        public final long timestamp;

        public FileEntry(File file, long timestamp) {
            this.file = file;
            this.timestamp = timestamp;
        }
    }
}
