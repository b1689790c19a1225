package app.pridanex.csm;

import com.britetia.csmlib.ICSMServiceConnectionListener;

import app.common.AppUtils;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import common.ext.core.helpers.ChoiceUtils;

/**
 * Starts listener registration when the CSM service connects and cancels it on disconnect.
 */
public final class CsmConnectionListener implements ICSMServiceConnectionListener {

  public final CsmManager manager;

  @Override
  public final void onServiceConnectionResult(boolean connected) {
    CsmManager manager = this.manager;

    AppUtils.logDebug("PridanexCsmManager", "CSM service " + ChoiceUtils.choose(connected, "connected", "disconnected"));
    if (connected) {
      AppUtils.logDebug("PridanexCsmManager", "launchListenerRegistration()");
      // Registration is launched only when the app is ready; otherwise no job is stored.
      if (AppUtils.isReady()) {

        // mask 3: default context and start mode
        manager.workJob = AppUtils.launch((CoroutineScope) manager.workScope.getValue(),
            null,
            null,
            new ListenerRegistrationCoroutine(manager, 1000L, null),
            3,
            null
        );
      }
    } else {
      // Cancel any pending registration before clearing the job, so no stale work outlives the
      // connection.
      Job work = manager.workJob;
      if (work != null) {
        // mask 1: default cancellation cause
        AppUtils.cancelJob(work, null, 1, null);
      }
      manager.workJob = null;
    }

    // Both subjects are refreshed on either result so observers see the new state.
    manager.connectedSubject.onNext(manager.isConnected());
    manager.channelSubject.onNext(
        manager.getCurrentChannel()
    );
  }

  public CsmConnectionListener(final CsmManager manager) {
    this.manager = manager;
  }
}
