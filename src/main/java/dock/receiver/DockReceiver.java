/*
 * Publishes the dock state from dock broadcasts into dockState, with any nonzero DOCK_STATE extra
 * read as docked. The subject starts empty, so subscribers get nothing until the first broadcast.
 */
package dock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.AppUtils;

import io.reactivex.subjects.BehaviorSubject;

public final class DockReceiver extends BroadcastReceiver {

  public final BehaviorSubject<Boolean> dockState;


  @Override
  public void onReceive(Context context, Intent intent) {
    boolean connected = false;
    // A missing extra defaults to 0, which counts as undocked.
    if (intent.getIntExtra("android.intent.extra.DOCK_STATE",
        0) != 0) {
      connected = true;
    }
    AppUtils.logDebug("XpandDockReceiver",
        "dock connected = " + connected);

    this.dockState.onNext(
        connected);
  }

  public DockReceiver() {
    BehaviorSubject<Boolean> subject = BehaviorSubject.create();
    this.dockState = subject;
  }
}
