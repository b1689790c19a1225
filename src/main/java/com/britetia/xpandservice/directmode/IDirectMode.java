/*
 * Defines the direct mode service over Android Binder: lifecycle calls, sending bytes with write,
 * querying connection state and version, and registering IDMCallback objects for incoming data and
 * connection changes. A client gets an IDirectMode from IXpandService.getDirectModeManager and
 * calls through the Proxy, where each method performs one blocking transaction and decodes the
 * reply. The serving Stub subclass receives these calls in onTransact, which reads arguments in
 * the order the Proxy wrote them. Callbacks travel as binders, so the service holds an IDMCallback
 * Proxy and delivers events back with one-way calls. Four Proxy methods declare no RemoteException
 * and rethrow it through sneakyThrow.
 */
package com.britetia.xpandservice.directmode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDirectMode extends android.os.IInterface
{
  public static abstract class Stub extends Binder implements IDirectMode {
    public static final String DESCRIPTOR = "com.britetia.xpandservice.directmode.IDirectMode";

    /**
     * Codes run from FIRST_CALL_TRANSACTION plus 0 through plus 8, and onTransact and Proxy must
     * agree. Inserting a code anywhere but the end shifts every later code and breaks peers built
     * against the old numbering.
     */
    public static final int TRANSACTION_initialize    = IBinder.FIRST_CALL_TRANSACTION + 0;
    public static final int TRANSACTION_shutdown      = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_write         = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_register      = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_unregister    = IBinder.FIRST_CALL_TRANSACTION + 4;
    public static final int TRANSACTION_isConnected   = IBinder.FIRST_CALL_TRANSACTION + 5;
    public static final int TRANSACTION_getVersion    = IBinder.FIRST_CALL_TRANSACTION + 6;
    public static final int TRANSACTION_registerConnectionUpdates
                                               = IBinder.FIRST_CALL_TRANSACTION + 7;
    public static final int TRANSACTION_unregisterConnectionUpdates
                                               = IBinder.FIRST_CALL_TRANSACTION + 8;

    /**
     * Construct the stub and attach it to the interface.
     */
    public Stub()
    {
      // Lets asInterface hand this object straight to callers in the same process, bypassing
      // Parcels.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.britetia.xpandservice.directmode.IDirectMode interface,
     * generating a proxy if needed.
     */
    public static IDirectMode asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
      // A binder from another process has no local interface, so a Proxy is built around it.
      if ((iin == null) || (!(iin instanceof IDirectMode)) ) {
        return new Proxy(obj);
      }
      return (IDirectMode)iin;
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      boolean result = true;
      switch (code) {
        case TRANSACTION_initialize:              // Parcel reply: int result
          data.enforceInterface(DESCRIPTOR);
          // status is declared in this case and reused by later cases, because every case shares
          // the switch's scope. Removing or moving this case would leave those later assignments
          // without a declaration.
          int status = initialize();
          reply.writeNoException();
          reply.writeInt(status);
          break;

        case TRANSACTION_shutdown:                // Parcel reply: none
          data.enforceInterface(DESCRIPTOR);
          shutdown();
          reply.writeNoException();
          break;

        case TRANSACTION_write:                   // Parcel reply: int result
          data.enforceInterface(DESCRIPTOR);
          // createByteArray returns null when the Proxy wrote a null buffer, so write may be given
          // null.
          byte[] buffer = data.createByteArray();
          status = write(buffer);
          reply.writeNoException();
          reply.writeInt(status);
          break;

        case TRANSACTION_register:                // Parcel reply: none
          data.enforceInterface(DESCRIPTOR);
          // callBack is declared here and reused by the later cases. For a callback from another
          // process, asInterface builds a new Proxy on every transaction. As a result, register
          // and unregister with the same callback hand the implementation distinct Proxy objects
          // that wrap the received binder.
          IDMCallback callBack = IDMCallback.Stub.asInterface(data.readStrongBinder());
          register(callBack);
          reply.writeNoException();
          break;

        case TRANSACTION_unregister:              // Parcel reply: none
          data.enforceInterface(DESCRIPTOR);
          callBack = IDMCallback.Stub.asInterface(data.readStrongBinder());
          unregister(callBack);
          reply.writeNoException();
          break;

        case TRANSACTION_isConnected:
          data.enforceInterface(DESCRIPTOR);            // Parcel reply: int result
          status = isConnected();
          reply.writeNoException();
          reply.writeInt(status);
          break;

        case TRANSACTION_getVersion:
          data.enforceInterface(DESCRIPTOR);    // Parcel reply: string version
          // writeString accepts null, so a null version reaches the Proxy as null.
          String version = getVersion();
          reply.writeNoException();
          reply.writeString(version);
          break;

        case TRANSACTION_registerConnectionUpdates:         // Parcel reply: int result
          data.enforceInterface(DESCRIPTOR);
          callBack = IDMCallback.Stub.asInterface(data.readStrongBinder());
          status = registerConnectionUpdates(callBack);
          reply.writeNoException();
          reply.writeInt(status);
          break;

        case TRANSACTION_unregisterConnectionUpdates:
          data.enforceInterface(DESCRIPTOR);                // Parcel reply: int result
          callBack = IDMCallback.Stub.asInterface(data.readStrongBinder());
          status = unregisterConnectionUpdates(callBack);
          reply.writeNoException();
          reply.writeInt(status);
          break;

        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          break;

        default:
          // Codes not handled here go to Binder's own onTransact.
          result = super.onTransact(code, data, reply, flags);
      }

      return result;
    }

    public static class Proxy implements IDirectMode {
      public IBinder mRemote;

      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      @Override
      public int initialize()
      {
        // The outer try catches anything from the Parcel work, including a RemoteException from
        // transact or readException, and rethrows it through sneakyThrow, since initialize
        // declares no checked exception. A caller wanting to handle it must catch Exception,
        // because the compiler rejects a catch of RemoteException around a call that declares
        // none.
        try {
          int result = 0;
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try {
            data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_initialize, data, reply, 0);
            reply.readException();
            result = reply.readInt();
          }
          finally {
            // The inner finally runs before the outer catch, so both Parcels are recycled before
            // the exception is rethrown.
            reply.recycle();
            data.recycle();
          }

          return result;
        }
        catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }

      @Override
      public void shutdown()
      {
        try {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try {
            data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_shutdown, data, reply, 0);
            reply.readException();
          }
          finally {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }

      @Override
      public int write(byte[] buffer)
      {
        try {
          int result = 0;
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null buffer is written as a null marker, which createByteArray on the serving side
            // turns back into null.
            data.writeByteArray(buffer);
            mRemote.transact(Stub.TRANSACTION_write, data, reply, 0);
            reply.readException();
            result = reply.readInt();
          }
          finally {
            reply.recycle();
            data.recycle();
          }

          return result;
        }
        catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }

      @Override
      public void register(IDMCallback callBack) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder, which asInterface on the serving side turns
          // back into null.
          data.writeStrongBinder((callBack != null) ? callBack.asBinder() : null);
          mRemote.transact(Stub.TRANSACTION_register, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void unregister(IDMCallback callBack) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder((callBack != null) ? callBack.asBinder() : null);
          mRemote.transact(Stub.TRANSACTION_unregister, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int isConnected()
      {
        try {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          // Left unassigned because every path either assigns it inside the try or leaves by an
          // exception, so the return is reached only with a value.
          int result;
          try {
            data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_isConnected, data, reply, 0);
            reply.readException();
            result = reply.readInt();
          }
          finally {
            reply.recycle();
            data.recycle();
          }

          return result;
        }
        catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }

      @Override
      public String getVersion() throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
          reply.readException();
          // Reading inside the try means finally recycles reply only after the string has been
          // taken out; a null written by the service comes back as null.
          return reply.readString();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int registerConnectionUpdates(IDMCallback callBack)
                                               throws RemoteException
      {
        int result = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain(); // outgoing reply from callee
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder((callBack != null) ? callBack.asBinder() : null);
          mRemote.transact(Stub.TRANSACTION_registerConnectionUpdates,
                           data, reply, 0);
          reply.readException();
          // Unlike register, this call returns an int status from the service, read after the
          // exception marker.
          result = reply.readInt();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }
      
      @Override
      public int unregisterConnectionUpdates(IDMCallback callBack)
                                                 throws RemoteException
      {
        int result = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain(); // outgoing reply from callee
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder((callBack != null) ? callBack.asBinder() : null);
          mRemote.transact(Stub.TRANSACTION_unregisterConnectionUpdates,
                           data, reply, 0);
          reply.readException();
          result = reply.readInt();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      // Rethrows a checked exception from methods that do not declare it
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
      {
        // At each call site T is inferred as RuntimeException, so the compiler treats the throw as
        // unchecked, while the unchecked cast leaves the original Throwable, such as a
        // RemoteException, to propagate unchanged. The method never returns normally; its
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees that path end.
        throw (T) thrown;
      }
    }
  }

  /**
   * The Proxy rethrows a RemoteException from this call unchecked, even though the signature
   * declares none; isConnected and write behave the same way.
   */
  public int initialize();

  public void shutdown();

  public int write(byte[] buffer);     // Invoke remote write() method

  public void register(IDMCallback callBack) throws RemoteException;
  
  public void unregister(IDMCallback callBack) throws RemoteException;

  public int isConnected();

  public String getVersion() throws RemoteException;
  
  public int registerConnectionUpdates(IDMCallback callBack) throws RemoteException;

  public int unregisterConnectionUpdates(IDMCallback callBack) throws RemoteException;
}
