/*
 * Carries one remote operation, multiply, over Android Binder between a client Proxy and a serving
 * Stub subclass. The Proxy writes the interface token and two ints into a Parcel, sends
 * TRANSACTION_multiply and reads an int back. onTransact reads the ints in the same order, calls
 * the subclass's multiply, and writes the result after the no-exception marker. Instances come
 * from IXpandService.getChannelSelectManager, whose Proxy wraps the returned binder with
 * asInterface here.
 */
package com.britetia.xpandservice.csm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IChannelSelectManager extends android.os.IInterface
{
  public static abstract class Stub extends Binder implements IChannelSelectManager {
    public static final String DESCRIPTOR = "com.britetia.xpandservice.csm.IChannelSelectManager";

    public static final int TRANSACTION_multiply    = IBinder.FIRST_CALL_TRANSACTION + 0;


    /**
     * Construct the stub and attach it to the interface.
     */
    public Stub()
    {
      // Lets asInterface hand this object straight to callers in the same process, so multiply
      // runs as a plain method call.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.britetia.xpandservice.csm.IChannelSelectManager interface,
     * generating a proxy if needed.
     */
    public static IChannelSelectManager asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      // Yields the local Stub only for an object in this process; otherwise a Proxy is built
      // around obj.
      IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
      if ( (iin==null) || !(iin instanceof IChannelSelectManager)) {
        return new Proxy(obj);
      }
      return (IChannelSelectManager)iin;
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
        //      arg0: an int value
        //      arg2: an int value
        // Parcel reply:
        //      result: an int result of the operation
        case TRANSACTION_multiply:
          // Throws a SecurityException if the token does not match DESCRIPTOR, before any argument
          // is read.
          data.enforceInterface(DESCRIPTOR);
          // Ints are read in the order the Proxy wrote them, arg0 then arg2; swapping either side
          // silently swaps the operands.
          int arg0 = data.readInt();
          int arg2 = data.readInt();
          // Invoke remote interface
          int result2 = this.multiply(arg0, arg2);
          // The Proxy calls readException before readInt, so this marker has to come first.
          reply.writeNoException();
          reply.writeInt(result2);
          break;

        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          break;

        default:
          result = super.onTransact(code, data, reply, flags);
      }

      return result;
    }

    public static class Proxy implements IChannelSelectManager {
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
      public int multiply(int arg0, int arg2) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result = 0;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(arg0);
          data.writeInt(arg2);
          // transact blocks (flags 0) until the serving multiply returns. A RemoteException from
          // it or from readException propagates after the finally block recycles both Parcels.
          mRemote.transact(Stub.TRANSACTION_multiply, data, reply, 0);
          reply.readException();
          result = reply.readInt();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }
    }
  }

  public int multiply(int arg0, int arg2) throws RemoteException;
}
