/*
 * Defines the binder contract for starting a scan across processes. Stub is the receiving side:
 * asInterface hands back the local object when caller and service share a process, and otherwise a
 * Proxy that marshals the call. Proxy.scan writes the interface token and the callback's binder
 * into a Parcel and transacts with TRANSACTION_scan. Stub.onTransact checks the token, rebuilds
 * the callback with IBleScanCallback.Stub.asInterface and calls the implemented scan. Both sides
 * must agree on DESCRIPTOR and the transaction code.
 */
package com.iot.ebike.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBleInterface extends IInterface{

    void scan(IBleScanCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IBleInterface {

        /**
         * Serves as the interface token and the local-interface key, so it must match on both ends
         * or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.iot.ebike.service.aidl.IBleInterface";
        /**
         * The first user transaction code; changing it on one side only breaks calls.
         */
        static final int TRANSACTION_scan = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBleInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface only finds an object living in this process, so a same-process
            // caller skips marshalling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin == null || !(iin instanceof IBleInterface)) ?
                    new Proxy(obj) : (IBleInterface) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the system's descriptor query, and answering with
                // DESCRIPTOR lets the other side identify the interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_scan: {
                    data.enforceInterface(DESCRIPTOR);
                    IBleScanCallback _arg0;
                    // A null binder in the parcel gives a null callback, which matches the proxy
                    // writing null for a null callback.
                    _arg0 = IBleScanCallback.Stub.asInterface(data.readStrongBinder());
                    this.scan(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBleInterface {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void scan(IBleScanCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flags 0 makes this a blocking two-way call that waits until the service's
                    // scan returns, not until devices are found.
                    mRemote.transact(Stub.TRANSACTION_scan, _data, _reply, 0);
                    // Rethrows any exception the stub recorded; on success it reads the marker
                    // that writeNoException wrote.
                    _reply.readException();

                } finally {
                    // Parcels come from a pool, so both are recycled even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
