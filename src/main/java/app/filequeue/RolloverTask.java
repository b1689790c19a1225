/*
 * Rolls a RollableQueue over each time it runs, skipping the rollover when the queue is empty. A
 * failure is logged rather than thrown out of run.
 */
package app.filequeue;

import android.content.Context;

import app.sdk.kit.core.support.common.CommonUtils;

/**
 * Simple runnable for performing time based file roll overs.
 */
public class RolloverTask implements Runnable {
    public final Context context;
    public final RollableQueue rollableQueue;

    public RolloverTask(Context context, RollableQueue rollableQueue) {
        this.context = context;
        this.rollableQueue = rollableQueue;
    }

    @Override
    public void run() {
        try {
            CommonUtils.logMessage(this.context, "Performing time based file roll over.");
            if (!this.rollableQueue.isEmpty()) {
                this.rollableQueue.rollOver();
            }
        } catch (Exception e) {
            CommonUtils.logError(this.context, "Failed to roll over file");
        }
    }
}
