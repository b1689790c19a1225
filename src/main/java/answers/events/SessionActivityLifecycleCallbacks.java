/*
 * Turns activity lifecycle callbacks into Answers events and drives the BackgroundDetector. b logs
 * PAUSE and, when the app leaves the foreground, schedules a BackgroundDetectorTask. c logs
 * RESUME, marks the app as in the foreground and cancels any pending task. d and e log START and
 * STOP, and the other callbacks do nothing.
 */
package answers.events;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SessionActivityLifecycleCallbacks extends e0.a.a.a.b.b_2 {
    public final EventLogger eventLogger;
    public final BackgroundDetector backgroundDetector;

    public SessionActivityLifecycleCallbacks(EventLogger eventLogger, BackgroundDetector backgroundDetector) {
        this.eventLogger = eventLogger;
        this.backgroundDetector = backgroundDetector;
    }

    @Override
    public void b(Activity activity) {
        this.eventLogger.log(activity, AnswersEvent.Type.PAUSE);
        BackgroundDetector detector = this.backgroundDetector;
        // Scheduling happens only on a change of state: inBackground starts true, so a b before
        // any c schedules nothing, and a second b with no c in between is skipped.
        if (detector.enabled && !detector.inBackground) {
            detector.inBackground = true;
            try {
                // Reports going to background unless the app resumes within five seconds
                detector.scheduledCheck.compareAndSet(null, detector.executor.schedule(new BackgroundDetectorTask(detector), 5000L, TimeUnit.MILLISECONDS));
            } catch (RejectedExecutionException e) {
                if (e0.a.a.a.f.a().a("Answers", 3)) {
                    Log.d("Answers", "Failed to schedule background detector", e);
                }
            }
        }
    }

    @Override
    public void c(Activity activity) {
        this.eventLogger.log(activity, AnswersEvent.Type.RESUME);
        BackgroundDetector detector = this.backgroundDetector;
        detector.inBackground = false;
        // getAndSet empties the slot so the next b can store its own future; cancel(false) does
        // not interrupt a task already running, whose listeners may still fire.
        ScheduledFuture<?> scheduled = detector.scheduledCheck.getAndSet(null);
        if (scheduled != null) {
            scheduled.cancel(false);
        }
    }

    @Override
    public void d(Activity activity) {
        this.eventLogger.log(activity, AnswersEvent.Type.START);
    }

    @Override
    public void e(Activity activity) {
        this.eventLogger.log(activity, AnswersEvent.Type.STOP);
    }

    @Override
    public void a(Activity activity) {}

    @Override
    public void a(Activity activity, Bundle bundle) {}

    @Override
    public void b(Activity activity, Bundle bundle) {}
}
