/*
 * Sends three argument-free notifications, named for airplane mode, shutdown and factory reset,
 * between processes over Binder. Stub.onTransact checks the interface token and maps codes 1 to 3
 * to onAirplaneModeEnabled, onDeviceShutdown and onFactoryReset. Proxy sends the matching code
 * with only the token and passes no reply parcel, so the caller learns nothing of the outcome.
 */
package com.britetia.spccservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISystemEventListener extends IInterface {

    /**
     * Receiving side: a subclass implements the three callbacks, and this class dispatches
     * transactions to them.
     */
    abstract class Stub extends Binder implements ISystemEventListener {
        public static final String DESCRIPTOR = "com.britetia.spccservice.aidl.ISystemEventListener";
        /**
         * These must equal the literals 1, 2 and 3 that Proxy passes to transact.
         */
        public static final int TRANSACTION_onAirplaneModeEnabled = 1;
        public static final int TRANSACTION_onDeviceShutdown = 2;
        public static final int TRANSACTION_onFactoryReset = 3;

        public Stub() {
            // Lets asInterface in the same process return this object directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out, and a local ISystemEventListener is returned as is; any other
         * binder gets a new Proxy.
         */
        public static ISystemEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iniface = binder.queryLocalInterface(DESCRIPTOR);
            if (iniface != null && (iniface instanceof ISystemEventListener)) {
                return (ISystemEventListener) iniface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is answered with DESCRIPTOR and touches no callback.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Fails the call if the sender's token differs from DESCRIPTOR.
                        data.enforceInterface(DESCRIPTOR);
                        onAirplaneModeEnabled();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        onDeviceShutdown();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        onFactoryReset();
                        return true;
                    default:
                        // Unknown codes fall back to Binder's default handling.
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
         * Wraps a remote binder; each method sends one code.
         */
        public static class Proxy implements ISystemEventListener {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return com.britetia.spccservice.aidl.ISystemEventListener.Stub.DESCRIPTOR;
            }

            @Override
            public void onAirplaneModeEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.spccservice.aidl.ISystemEventListener.Stub.DESCRIPTOR);
                    // With a null reply parcel there is no result to read, and a remote exception
                    // is not rethrown here.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceShutdown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.spccservice.aidl.ISystemEventListener.Stub.DESCRIPTOR);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFactoryReset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.spccservice.aidl.ISystemEventListener.Stub.DESCRIPTOR);
                    this.mRemote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Declaration order does not match the codes; dispatch goes only by the codes.
     */
    void onAirplaneModeEnabled() throws RemoteException;

    void onDeviceShutdown() throws RemoteException;

    void onFactoryReset() throws RemoteException;
}
