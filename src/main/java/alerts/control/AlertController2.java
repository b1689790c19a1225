/*
 * Declares an alert controller with ringer mode get and set, enabled and active checks, Bluetooth
 * SCO start and stop as Completables, start and dispose.
 */
package alerts.control;

import io.reactivex.Completable;

public interface AlertController2 {

  public void dispose();

  public Completable stopBluetoothSco();

  public Completable startBluetoothSco();

  public boolean isEnabled();

  public RingerMode getMode();

  public boolean isActive();

  public void setMode(RingerMode mode);

  public void start();

}
