/*
 * Binder interface to a service that takes byte arrays from clients and can call them back through
 * IDMCallback. It offers initialize and write, which return an int, plus shutdown and register and
 * unregister, which carry an IDMCallback's binder. Stub.onTransact unmarshals each call and writes
 * a success marker plus any int result. Proxy mirrors that order, sends a call to a default
 * implementation stored for the whole process when the remote does not handle the code, and
 * rethrows checked exceptions unchecked for the three methods that declare no RemoteException.
 */
package com.britetia.xpand;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXpandDMService extends IInterface {

    abstract class Stub extends Binder implements IXpandDMService {

        /**
         * Proxy uses these same numbers as literals, so both sides must change together.
         */
        public static final String DESCRIPTOR = "com.britetia.xpand.IXpandDMService";
        public static final int TRANSACTION_initialize = 1;
        public static final int TRANSACTION_register = 4;
        public static final int TRANSACTION_shutdown = 2;
        public static final int TRANSACTION_unregister = 5;
        public static final int TRANSACTION_write = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXpandDMService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iniface = binder.queryLocalInterface(DESCRIPTOR);
            if (iniface != null && (iniface instanceof IXpandDMService)) {
                return (IXpandDMService) iniface;
            }
            return new Proxy(binder);
        }

        /**
         * Returns the static field in Proxy, which is null until setDefaultImpl succeeds.
         */
        public static IXpandDMService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is stored; later calls return false.
         */
        public static boolean setDefaultImpl(IXpandDMService impl) {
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
                        // The reply holds the success marker and then the int; Proxy reads them in
                        // that order, with readException before readInt.
                        int _result = initialize();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        shutdown();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        int _result2 = write(data.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(_result2);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        // asInterface turns the caller's binder into null, a local IDMCallback, or
                        // a Proxy whose calls reach the client's process.
                        register(com.britetia.xpand.IDMCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        // asInterface builds a new Proxy on each call, so for a remote client this
                        // object is a different instance from the one passed to register. Only the
                        // wrapped binder links the two.
                        unregister(com.britetia.xpand.IDMCallback.Stub.asInterface(data.readStrongBinder()));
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

        /**
         * Sends each call to mRemote; sDefaultImpl is static and shared by every Proxy in the
         * process.
         */
        public static class Proxy implements IXpandDMService {
            public static IXpandDMService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return com.britetia.xpand.IXpandDMService.Stub.DESCRIPTOR;
            }

            @Override
            public int initialize() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(com.britetia.xpand.IXpandDMService.Stub.DESCRIPTOR);
                        // Only a false from transact with a default set goes to the default;
                        // otherwise the marker is checked and the int is read.
                        if (!this.mRemote.transact(1, _data, _reply, 0) && com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl() != null) {
                            return com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl().initialize();
                        }
                        _reply.readException();
                        return _reply.readInt();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    // Catches RemoteException and parcel errors alike and throws the same object
                    // again, not wrapped.
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public void shutdown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.xpand.IXpandDMService.Stub.DESCRIPTOR);
                    if (this.mRemote.transact(2, _data, _reply, 0) || com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl().shutdown();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int write(byte[] data) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(com.britetia.xpand.IXpandDMService.Stub.DESCRIPTOR);
                        // A null array is written as a marker, so the service's createByteArray
                        // yields null.
                        _data.writeByteArray(data);
                        if (!this.mRemote.transact(3, _data, _reply, 0) && com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl() != null) {
                            return com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl().write(data);
                        }
                        _reply.readException();
                        return _reply.readInt();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public void register(IDMCallback dmCallback) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(com.britetia.xpand.IXpandDMService.Stub.DESCRIPTOR);
                        // A null callback is sent as a null binder, which the Stub's asInterface
                        // turns back into null.
                        _data.writeStrongBinder(dmCallback != null ? dmCallback.asBinder() : null);
                        if (this.mRemote.transact(4, _data, _reply, 0) || com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl() == null) {
                            _reply.readException();
                        } else {
                            com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl().register(dmCallback);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public void unregister(IDMCallback dmCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.britetia.xpand.IXpandDMService.Stub.DESCRIPTOR);
                    _data.writeStrongBinder(dmCallback != null ? dmCallback.asBinder() : null);
                    // Same rule as in register: a false from transact with a default set calls the
                    // default with the original callback.
                    if (this.mRemote.transact(5, _data, _reply, 0) || com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        com.britetia.xpand.IXpandDMService.Stub.getDefaultImpl().unregister(dmCallback);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Methods that declare no RemoteException pass checked exceptions on unchecked.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so any Throwable leaves unchanged. The
                // RuntimeException return type only lets callers write throw
                // rethrowUnchecked(thrown).
                throw (T) thrown;
            }
        }
    }

    /**
     * Dispatch uses the codes in Stub, not the order of these declarations.
     */
    void unregister(IDMCallback dmCallback) throws RemoteException;

    int initialize();

    int write(byte[] data);

    void register(IDMCallback dmCallback);

    void shutdown() throws RemoteException;

    /**
     * Returns 0 from initialize and write and ignores the other calls; asBinder is null, so it has
     * no binder to send.
     */
    class Default implements IXpandDMService {
        @Override
        public int write(byte[] data) {
            return 0;
        }

        @Override
        public void register(IDMCallback dmCallback) {
        }

        @Override
        public int initialize() {
            return 0;
        }

        @Override
        public void shutdown() {
        }

        @Override
        public void unregister(IDMCallback dmCallback) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
