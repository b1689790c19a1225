/*
 * Runs when the scheduled background check fires. It clears the pending-check slot so a later
 * pause can schedule again, then calls onBackground on each listener in list order.
 */
package answers.events;

public class BackgroundDetectorTask implements Runnable {
    public final BackgroundDetector detector;
    
    public BackgroundDetectorTask(BackgroundDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        this.detector.scheduledCheck.set(null);
        for (BackgroundDetector.Listener listener : this.detector.listeners) {
            listener.onBackground();
        }
    }
}
