package com.britetia.spccservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stub is the receiving side and Proxy the sending side of one binder interface. Both must agree
 * on the descriptor, the transaction codes and the argument layout.
 */
public interface ICSMEventListener extends IInterface {
    public static abstract class Stub extends Binder
            implements ICSMEventListener {
        /**
         * Proxy writes this token and onTransact checks it, so both processes must use the
         * identical string.
         */
        public static final java.lang.String DESCRIPTOR = "com.britetia.spccservice.aidl.ICSMEventListener";

        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * any peer built with the old numbers. The codes run from 1 to 6 and are not declared in
         * numeric order.
         */
        public static final int TRANSACTION_onCSMChannelChanged = 3;

        public static final int TRANSACTION_onCSMChannelOff = 5;

        public static final int TRANSACTION_onCSMChannelOn = 4;

        public static final int TRANSACTION_onCSMConnected = 1;

        public static final int TRANSACTION_onCSMDisconnected = 2;

        public static final int TRANSACTION_onCSMVolumeChanged = 6;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching this object lets queryLocalInterface find it, so asInterface returns it
            // directly within the same process.
            this.attachInterface(this, "com.britetia.spccservice.aidl.ICSMEventListener");
        }

        /**
         * Cast an IBinder object into an com.britetia.spccservice.aidl.ICSMEventListener
         * interface, generating a proxy if needed.
         */
        public static ICSMEventListener asInterface(android.os.IBinder obj) {
            // A null binder yields a null listener rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object is returned, and calls are plain Java calls
            // with no parceling.
            if (((iin != null) && (iin instanceof ICSMEventListener))) {
                return ((ICSMEventListener)iin);
            }
            // Across processes, every call is marshalled through a Proxy around the binder.
            return new ICSMEventListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
            // Answers the standard descriptor query from the binder framework.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onCSMConnected: {
                // enforceInterface throws SecurityException if the caller's token does not match
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                RSMInfo _arg0;
                // An int flag comes before the RSMInfo: 0 means null, and anything else means a
                // parcelled object follows. This matches Proxy.onCSMConnected.
                if ((0 != data.readInt())) {
                    _arg0 = RSMInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.onCSMConnected(_arg0);
                // All calls are one-way, so nothing is written to reply.
                return true;
            }
            case TRANSACTION_onCSMDisconnected: {
                data.enforceInterface(DESCRIPTOR);
                this.onCSMDisconnected();
                return true;
            }
            case TRANSACTION_onCSMChannelChanged: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                this.onCSMChannelChanged(_arg0);
                return true;
            }
            case TRANSACTION_onCSMChannelOn: {
                data.enforceInterface(DESCRIPTOR);
                this.onCSMChannelOn();
                return true;
            }
            case TRANSACTION_onCSMChannelOff: {
                data.enforceInterface(DESCRIPTOR);
                this.onCSMChannelOff();
                return true;
            }
            case TRANSACTION_onCSMVolumeChanged: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                this.onCSMVolumeChanged(_arg0);
                return true;
            }
            }
            // Unknown codes go to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ICSMEventListener {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCSMChannelChanged(int channelNumber)
                    throws android.os.RemoteException {
                // Parcels come from a shared pool and are recycled in finally, even when transact
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeInt(channelNumber);

                    // FLAG_ONEWAY makes transact return without waiting. No reply parcel is used,
                    // and exceptions thrown by the receiver are not reported back.
                    mRemote.transact(Stub.TRANSACTION_onCSMChannelChanged, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCSMChannelOff() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(Stub.TRANSACTION_onCSMChannelOff, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCSMChannelOn() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(Stub.TRANSACTION_onCSMChannelOn, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCSMConnected(RSMInfo tgInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // The presence flag lets a null RSMInfo cross the binder. onTransact reads it
                    // back as null.
                    if ((tgInfo != null)) {
                        _data.writeInt(1);
                        tgInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_onCSMConnected, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCSMDisconnected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(Stub.TRANSACTION_onCSMDisconnected, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCSMVolumeChanged(int volLevel)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeInt(volLevel);

                    mRemote.transact(Stub.TRANSACTION_onCSMVolumeChanged, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Each method here needs a matching transaction code, a case in onTransact and a Proxy method
     * with the same argument layout.
     */
    public void onCSMChannelChanged(int channelNumber) throws RemoteException;

    public void onCSMChannelOff() throws RemoteException;

    public void onCSMChannelOn() throws RemoteException;

    /*
     * Called when RSM service is connected.
     */
    public void onCSMConnected(RSMInfo tgInfo) throws RemoteException;

    // This event is generated when RSM service is disconnected.
    public void onCSMDisconnected() throws RemoteException;

    public void onCSMVolumeChanged(int volLevel) throws RemoteException;
}
