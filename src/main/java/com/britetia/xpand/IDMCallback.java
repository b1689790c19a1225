/*
 * Binder callback through which a service hands raw byte arrays to a client. Stub unpacks the
 * array, calls onReceiveData and writes a success marker. Proxy sends the array and waits for that
 * reply, then rethrows any exception the remote side reported. When the remote binder does not
 * handle the code, a default implementation stored for the whole process, set once through
 * setDefaultImpl, receives the call instead. Default is a do-nothing implementation with no binder
 * behind it.
 */
package com.britetia.xpand;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDMCallback extends IInterface {

    abstract class Stub extends Binder implements IDMCallback {

        public static final String DESCRIPTOR = "com.britetia.xpand.IDMCallback";
        public static final int TRANSACTION_onReceiveData = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDMCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iniface = binder.queryLocalInterface(DESCRIPTOR);
            if (iniface != null && (iniface instanceof IDMCallback)) {
                return (IDMCallback) iniface;
            }
            return new Proxy(binder);
        }

        /**
         * The static field lives in Proxy, so all proxies in the process share this one default.
         */
        public static IDMCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation; a null argument or any later call
         * returns false and leaves the stored default unchanged.
         */
        public static boolean setDefaultImpl(IDMCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        // createByteArray yields null when the sender wrote a null array, so
                        // onReceiveData has to accept null.
                        onReceiveData(data.createByteArray());
                        // Proxy calls readException on this reply, so the marker must be written
                        // for a normal return.
                        reply.writeNoException();
                        return true;
                    default:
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

        public static class Proxy implements IDMCallback {
            public static IDMCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return com.britetia.xpand.IDMCallback.Stub.DESCRIPTOR;
            }

            @Override
            public void onReceiveData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.xpand.IDMCallback.Stub.DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Goes to the default only when transact returns false and a default is set;
                    // otherwise readException rethrows any error the remote side reported.
                    if (this.mRemote.transact(1, _data, _reply, 0) || com.britetia.xpand.IDMCallback.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        com.britetia.xpand.IDMCallback.Stub.getDefaultImpl().onReceiveData(data);
                    }
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onReceiveData(byte[] data) throws RemoteException;

    /**
     * Ignores the data, and because asBinder is null, passing it to register sends a null binder.
     */
    class Default implements IDMCallback {
        @Override
        public void onReceiveData(byte[] data) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
