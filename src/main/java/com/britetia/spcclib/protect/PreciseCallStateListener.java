package com.britetia.spcclib.protect;

import android.os.Binder;
import android.os.IBinder;

/**
 * Keep this object referenced while registered: the service holds only callBack.
 */
public class PreciseCallStateListener {
    public IBinder callBack = new Binder();
}
