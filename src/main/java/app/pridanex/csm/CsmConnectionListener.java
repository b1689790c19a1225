/*
 * Reacts to CSM service connection changes for a PridanexCsmManager, logging each change. On
 * connect it may call launchListenerRegistration with 1000L, and on disconnect it cancels the
 * manager's workJob and sets it to null. On both paths it then pushes the manager's current
 * connected flag and channel into the manager's subjects.
 */
package app.pridanex.csm;

import com.britetia.csmlib.ICSMServiceConnectionListener;

import app.common.AppUtils;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import common.ext.core.helpers.ChoiceUtils;

public final class CsmConnectionListener implements ICSMServiceConnectionListener {

  public final PridanexCsmManager manager;

  @Override
  public final void onServiceConnectionResult(boolean connected) {
    PridanexCsmManager manager = this.manager;

    AppUtils.logDebug("PridanexCsmManager", "CSM service " + ChoiceUtils.choose(connected, "connected", "disconnected"));
    if (connected) {
      AppUtils.logDebug("PridanexCsmManager", "launchListenerRegistration()");
      // Registration is launched only when the phone has the CSM service; otherwise no job is stored.
      if (AppUtils.isPrivateSpaceSupported()) {

        manager.launchListenerRegistration(1000L);
      }
    } else {
      Job work = manager.workJob;
      if (work != null) {
        work.cancel(null);
      }
      manager.workJob = null;
    }

    // Runs on both branches, so subscribers see the new state even when no registration is
    // launched.
    manager.connectedSubject.onNext(manager.isConnected());
    manager.channelSubject.onNext(
        manager.getCurrentChannel()
    );
  }

  public CsmConnectionListener(final PridanexCsmManager manager) {
    this.manager = manager;
  }
}
