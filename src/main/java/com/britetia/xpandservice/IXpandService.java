/*
 * Gives clients a remote entry point over Android Binder from which they obtain three further
 * service interfaces. A client wraps the service's IBinder with Stub.asInterface. When the service
 * lives in another process, this yields a Proxy. Each Proxy call writes the interface token into a
 * Parcel, sends one numbered transaction and reads back a binder, which it wraps with the matching
 * interface's asInterface. On the serving side, a subclass of Stub implements the three getters
 * and onTransact dispatches each code to them, so both sides must share the same descriptor and
 * transaction numbering.
 */
package com.britetia.xpandservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.britetia.xpandservice.csm.IChannelSelectManager;
import com.britetia.xpandservice.directmode.IDirectMode;
import com.britetia.xpandservice.donorradio.IDonorRadio;

public interface IXpandService extends android.os.IInterface
{
  /**
   * Server-side base: a subclass supplies the three getters, and the Binder machinery delivers
   * incoming calls to onTransact on it.
   */
  public static abstract class Stub extends Binder implements IXpandService {
    public static final String DESCRIPTOR = "com.britetia.xpandservice.IXpandService";

    /**
     * Codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2. The Proxy and onTransact must use
     * identical values, so renumbering breaks clients built against the old numbering.
     */
    public static final int TRANSACTION_getDirectModeManager      = IBinder.FIRST_CALL_TRANSACTION + 0;

    public static final int TRANSACTION_getDonorRadioManager      = IBinder.FIRST_CALL_TRANSACTION + 1;

    public static final int TRANSACTION_getChannelSelectManager   = IBinder.FIRST_CALL_TRANSACTION + 2;


    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
      // hand it straight to callers in the same process, skipping the Proxy and the Parcel round
      // trip.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.britetia.xpandservice.IXpandService interface,
     * generating a proxy if needed.
     */
    public static IXpandService asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      // Yields the local object only when obj is a Stub in this process. For a binder from another
      // process it yields null, and a Proxy is built around obj.
      IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
      if ( (iin==null) || (!(iin instanceof IXpandService))) {
        return new Proxy(obj);
      }
      return (IXpandService)iin;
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
        // Parcel reply:
        //      write IBinder of interface object present
        case TRANSACTION_getDirectModeManager:
          // enforceInterface checks the token the Proxy wrote with writeInterfaceToken and throws
          // a SecurityException on mismatch, before any manager is fetched.
          data.enforceInterface(DESCRIPTOR);
          IDirectMode dmMgr = this.getDirectModeManager();
          // The no-exception marker must precede the binder, because the Proxy calls readException
          // before readStrongBinder.
          reply.writeNoException();
          // A null manager is sent as a null binder; the Proxy's asInterface then returns null, so
          // callers receive null rather than an error.
          reply.writeStrongBinder((dmMgr != null) ? dmMgr.asBinder() : null);
          break;

        case TRANSACTION_getDonorRadioManager:
          data.enforceInterface(DESCRIPTOR);
          IDonorRadio drMgr = this.getDonorRadioManager();
          reply.writeNoException();
          reply.writeStrongBinder((drMgr != null) ? drMgr.asBinder() : null);
          break;

        case TRANSACTION_getChannelSelectManager:
          data.enforceInterface(DESCRIPTOR);
          IChannelSelectManager csMgr = this.getChannelSelectManager();
          reply.writeNoException();
          reply.writeStrongBinder((csMgr != null) ? csMgr.asBinder() : null);
          break;

        // Answers the standard descriptor query from a remote peer with DESCRIPTOR.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          break;

        default:
          // Codes not handled here go to Binder's own onTransact, and its return value is passed
          // back.
          result = super.onTransact(code, data, reply, flags);
      }

      return result;
    }

    /**
     * Client side: each method performs one blocking transact (flags 0) on mRemote and decodes the
     * reply.
     */
    public static class Proxy implements IXpandService {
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
      public IDirectMode getDirectModeManager() throws RemoteException
      {
        // Both Parcels come from the platform pool and are handed back in the finally block, even
        // when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IDirectMode dmMgr = null;       // I/F to return to caller
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getDirectModeManager, data, reply, 0);
          // Rethrows any exception the serving side wrote into the reply in place of the
          // no-exception marker.
          reply.readException();
          // Wraps the binder with IDirectMode's asInterface, which yields the local object in the
          // same process, a new Proxy otherwise, and null when the service sent none.
          dmMgr = IDirectMode.Stub.asInterface(reply.readStrongBinder());
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return dmMgr;
      }

      @Override
      public IDonorRadio getDonorRadioManager() throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IDonorRadio drMgr = null;       // I/F to return to caller
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getDonorRadioManager, data, reply, 0);
          reply.readException();
          drMgr = IDonorRadio.Stub.asInterface(reply.readStrongBinder());
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return drMgr;
      }

      @Override
      public IChannelSelectManager getChannelSelectManager() throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IChannelSelectManager csMgr = null;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getChannelSelectManager, data, reply, 0);
          reply.readException();
          csMgr = IChannelSelectManager.Stub.asInterface(reply.readStrongBinder());
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return csMgr;
      }
    }
  }

  public IDirectMode getDirectModeManager() throws RemoteException;

  public IDonorRadio getDonorRadioManager() throws RemoteException;

  public IChannelSelectManager getChannelSelectManager() throws RemoteException;
}
