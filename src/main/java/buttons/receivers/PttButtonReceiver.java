/*
 * Turns PTT key broadcasts into a pressed flag. onReceive maps the key-down action to true and the
 * key-up action to false. setPressed logs the value and pushes it into a BehaviorSubject that
 * starts at false. observeConnected returns that subject serialized, so a new subscriber first
 * gets the latest press state.
 */
package buttons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import device.connection.ConnectionStateSource;
import app.common.AppUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class PttButtonReceiver extends BroadcastReceiver implements ConnectionStateSource {

  public final BehaviorSubject<Boolean> pressSubject;

  public PttButtonReceiver() {
    pressSubject = BehaviorSubject.createDefault(
        false
    );
  }

  @Override
  public Observable<Boolean> observeConnected() {
    Observable<Boolean> subject = pressSubject.serialize();
    return subject;
  }

  @Override
  public void onReceive(Context context,
      Intent intent) {
    AppUtils.logDebug("PttButtonReceiver",
        "onReceive: " + intent
    );

    // A null intent, a null action or any other action leaves the state unchanged.
    String action = intent != null ? intent.getAction() : null;
    if (action != null) {
      switch (action) {
        case "com.pridanex.intent.action.PTT_KEY_DOWN" :
          setPressed(true);
          break;

        case "com.pridanex.intent.action.PTT_KEY_UP" :
          setPressed(false);
          break;
      }
    }
  }

  public final void setPressed(boolean pressed) {
    AppUtils.logInfo("PttButtonReceiver",
        "ptt button " + (pressed ? "pressed" : "released")
    );
    this.pressSubject.onNext(
        pressed
    );
  }
}
