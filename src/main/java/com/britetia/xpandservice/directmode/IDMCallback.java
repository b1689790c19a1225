/*
 * Carries callbacks that the direct mode service sends back to a client: received bytes and
 * connection state changes. A client subclasses Stub and passes it to IDirectMode's register
 * methods, and on the service side asInterface turns the received binder into a Proxy. Both Proxy
 * methods send one-way transactions with no reply Parcel. The caller does not wait for the
 * callback to run, and no exception from it comes back, so onTransact writes nothing to reply for
 * these two codes.
 */
package com.britetia.xpandservice.directmode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDMCallback extends android.os.IInterface
{
  public static abstract class Stub extends Binder implements IDMCallback {
    public static final String DESCRIPTOR = "com.britetia.xpandservice.directmode.IDMCallback";

    public static final int TRANSACTION_onReceiveData = IBinder.FIRST_CALL_TRANSACTION + 0;
    public static final int TRANSACTION_onConnectionChanged = IBinder.FIRST_CALL_TRANSACTION + 1;


    /**
     * Construct the stub and attach it to the interface.
     */
    public Stub()
    {
      // Lets asInterface hand this object straight back when the service runs in the same process;
      // callbacks then run synchronously on the caller's thread without a Parcel.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.britetia.xpandservice.directmode.IDMCallback interface,
     * generating a proxy if needed.
     */
    public static IDMCallback asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      // A binder from another process has no local interface here, so a Proxy is built around it.
      IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
      if ( (iin==null) || (!(iin instanceof IDMCallback)) ) {
        return new Proxy(obj);
      }
      return (IDMCallback)iin;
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
        // Parcel data:
        //      interface_token
        //      arg0: the received data bytes
        // Parcel reply: none, the call is one-way
        case TRANSACTION_onReceiveData:
          // Throws a SecurityException on a token mismatch before the bytes are read.
          data.enforceInterface(DESCRIPTOR);
          // createByteArray returns null when the sender wrote a null array, so onReceiveData may
          // be given null.
          byte[] arg0 = data.createByteArray();
          // Invoke remote interface
          this.onReceiveData(arg0);
          break;

        case TRANSACTION_onConnectionChanged:
          data.enforceInterface(DESCRIPTOR);
          int newState = data.readInt();
          // No reply is written, matching the null reply Parcel the Proxy passes with FLAG_ONEWAY.
          this.onConnectionChanged(newState);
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

    public static class Proxy implements IDMCallback {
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
      public void onReceiveData(byte[] arg0) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeByteArray(arg0);
          // FLAG_ONEWAY makes transact return without waiting, and there is no reply to read, so
          // only data needs recycling.
          mRemote.transact(Stub.TRANSACTION_onReceiveData, data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }

      @Override
      public void onConnectionChanged(int newState) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(newState);
          // Sent one-way like onReceiveData, so calls return before the client has handled the
          // state change.
          mRemote.transact(Stub.TRANSACTION_onConnectionChanged, data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }
    }
  }

  public void onReceiveData(byte[] arg0) throws RemoteException;

  public void onConnectionChanged(int newState) throws RemoteException;
}
