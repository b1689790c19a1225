/*
 * Holds the state shared by the lifecycle callbacks and the delayed BackgroundDetectorTask: the
 * listeners, an enabled switch, the pending scheduled check and the executor that runs it.
 */
package answers.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

public class BackgroundDetector {
    public final List<Listener> listeners = new ArrayList<>();
    public volatile boolean enabled = true;
    public final AtomicReference<ScheduledFuture<?>> scheduledCheck = new AtomicReference<>();
    /**
     * Starts true, so nothing is scheduled until a resume has first set it false.
     */
    public boolean inBackground = true;
    public final ScheduledExecutorService executor;

    public interface Listener {
        void onBackground();
    }
    
    public BackgroundDetector(ScheduledExecutorService executor) {
        this.executor = executor;
    }
}
