/*
 * Carries five argument-free sensor notifications between processes over Binder. A receiving
 * process subclasses Stub, and Stub's onTransact maps each incoming code back to the matching
 * callback. A sending process gets a Proxy from asInterface and calls the same methods, which send
 * the code with only the descriptor token in the parcel. No payload or result travels either way,
 * so the numeric codes and DESCRIPTOR are the whole contract and must match on both sides.
 */
package com.britetia.spccservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISensorEventListener extends IInterface {

    /**
     * Receiving side: a subclass supplies the five callbacks, and this class turns incoming
     * transactions into calls on them.
     */
    abstract class Stub extends Binder implements ISensorEventListener {

        public static final String DESCRIPTOR = "com.britetia.spccservice.aidl.ISensorEventListener";
        /**
         * Proxy passes these same numbers as literals to transact, so changing a value here
         * without changing it there sends events to the wrong callback.
         */
        public static final int TRANSACTION_onDoubleTapDetected = 5;
        public static final int TRANSACTION_onFallDetected = 1;
        public static final int TRANSACTION_onIdleDetected = 4;
        public static final int TRANSACTION_onImpactDetected = 2;
        public static final int TRANSACTION_onTiltDetected = 3;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface, called in this same process, find
            // this object through queryLocalInterface and skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the Stub itself when the binder is local; otherwise
         * it wraps the binder in a new Proxy. The instanceof check stops a different local
         * interface registered under the same name from being cast.
         */
        public static ISensorEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iniface = binder.queryLocalInterface(DESCRIPTOR);
            if (iniface != null && (iniface instanceof ISensorEventListener)) {
                return (ISensorEventListener) iniface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code but this one goes to the switch; this one only asks which interface this
            // is, and the answer is DESCRIPTOR written to the reply.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Throws before the callback runs if the token the caller wrote is not
                        // DESCRIPTOR.
                        data.enforceInterface(DESCRIPTOR);
                        onFallDetected();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        onImpactDetected();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        onTiltDetected();
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        onIdleDetected();
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        onDoubleTapDetected();
                        return true;
                    default:
                        // Codes this interface doesn't define fall back to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sending-side wrapper that holds nothing but the remote binder.
         */
        public static class Proxy implements ISensorEventListener {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return com.britetia.spccservice.aidl.ISensorEventListener.Stub.DESCRIPTOR;
            }

            @Override
            public void onFallDetected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.spccservice.aidl.ISensorEventListener.Stub.DESCRIPTOR);
                    // No reply parcel is passed, so nothing is read back, and a failure inside the
                    // remote callback does not reach this caller.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    // In finally, so the pooled parcel is returned even when transact throws
                    // RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void onImpactDetected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.spccservice.aidl.ISensorEventListener.Stub.DESCRIPTOR);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTiltDetected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.spccservice.aidl.ISensorEventListener.Stub.DESCRIPTOR);
                    this.mRemote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onIdleDetected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.spccservice.aidl.ISensorEventListener.Stub.DESCRIPTOR);
                    this.mRemote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDoubleTapDetected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.spccservice.aidl.ISensorEventListener.Stub.DESCRIPTOR);
                    this.mRemote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Dispatch depends on the codes above, not on the order of these declarations.
     */
    void onDoubleTapDetected() throws RemoteException;

    void onFallDetected() throws RemoteException;

    void onIdleDetected() throws RemoteException;

    void onImpactDetected() throws RemoteException;

    void onTiltDetected() throws RemoteException;
}
