/*
 * Gates each upload of a batch of files behind a delay computed from the shared UploadState
 * series. A call too soon after a failed attempt returns false without sending; otherwise the
 * files go to FileSender, and the state is updated from the result.
 */
package answers.events;

import java.io.File;
import java.util.List;

public class FileUploadCheck implements e0.a.a.a.p.d.f {
    public final FileSender sender;
    public final UploadState state;

    public FileUploadCheck(FileSender sender, UploadState state) {
        this.sender = sender;
        this.state = state;
    }

    @Override
    public boolean a(List<File> files) {
        long now = System.nanoTime();
        e0.a.a.a.p.c.n.d series = this.state.series;
        // Delay in milliseconds, converted to nanoseconds
        long delayNanos = series.b.a(series.a) * 1000000L;
        // Example: a 2000 ms delay is 2,000,000,000 ns, so a call 1.5 s after the last failure
        // returns false.
        if (now - this.state.lastCheckNanos < delayNanos) {
            return false;
        }
        if (this.sender.send(files)) {
            this.state.lastCheckNanos = 0L;
            e0.a.a.a.p.c.n.d previous = this.state.series;
            this.state.series = new e0.a.a.a.p.c.n.d(previous.b, previous.c);
            return true;
        }
        this.state.lastCheckNanos = now;
        e0.a.a.a.p.c.n.d previous = this.state.series;
        // A failed send records its time and rebuilds the series with its first field one higher,
        // which is the value the delay is computed from.
        this.state.series = new e0.a.a.a.p.c.n.d(previous.a + 1, previous.b, previous.c);
        return false;
    }
}
