/*
 * Turns SOS key broadcasts into a pressed flag. The key-down action gives true and the key-up
 * action gives false. setPressed logs each value and emits it on pressSubject, which starts at
 * false, so a subscriber to observeConnected first receives the current state.
 */
package buttons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import device.connection.ConnectionStateSource;
import app.common.AppUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class SosButtonReceiver extends BroadcastReceiver implements ConnectionStateSource {

  public final BehaviorSubject<Boolean> pressSubject;

  public SosButtonReceiver() {
    pressSubject = BehaviorSubject.createDefault(
        false
    );
  }

  @Override
  public Observable<Boolean> observeConnected() {
    // serialize delivers onNext calls arriving from several threads one at a time.
    Observable<Boolean> subject = this.pressSubject.serialize();
    return subject;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    AppUtils.logDebug("SosButtonReceiver", "onReceive: " + intent);

    // A null intent or action and unknown actions are ignored, so no value is emitted.
    String action = intent != null ? intent.getAction() : null;
    if (action != null) {
      switch (action) {
      case "com.pridanex.intent.action.SOS_KEY_UP" :
        setPressed(false);
        break;

      case "com.pridanex.intent.action.SOS_KEY_DOWN" :
        setPressed(true);
        break;
      }
    }
  }

  public final void setPressed(boolean pressed) {
    AppUtils.logInfo("SosButtonReceiver",
        "sos button " + (pressed ? "pressed" : "released")
    );
    pressSubject.onNext(
        pressed
    );
  }
}
