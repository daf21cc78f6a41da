/*
 * Carries scan results from the service back to the client over a binder, using the same Stub and
 * Proxy pattern as IBleInterface. Proxy.onScan writes the device array, or -1 for null, transacts
 * with TRANSACTION_onScan, then reads the array the stub writes back into the caller's own array.
 * Stub.onTransact decodes the array, calls the implemented onScan and replies with the array it
 * passed in. Both encodings must stay in step: the count comes first, then each element as a
 * presence int followed by the parcelled device.
 */
package com.iot.ebike.service.aidl;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IBleScanCallback extends IInterface {

    void onScan(BluetoothDevice[] devices) throws RemoteException;

    abstract class Stub extends Binder implements IBleScanCallback {

        private static final String DESCRIPTOR = "com.iot.ebike.service.aidl.IBleScanCallback";
        /**
         * Each binder has its own code space, so sharing FIRST_CALL_TRANSACTION with IBleInterface
         * causes no clash.
         */
        static final int TRANSACTION_onScan = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBleScanCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself is returned, so onScan becomes a direct call
            // with no array copy.
            return (iin == null || !(iin instanceof IBleScanCallback)) ?
                    new Proxy(obj) : (IBleScanCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onScan: {
                    data.enforceInterface(DESCRIPTOR);

                    BluetoothDevice[] _arg0;
                    final int _cnt = data.readInt();
                    // A negative count is how the proxy signals a null array: its writeInt(-1)
                    // arrives here as _cnt -1, and onScan receives null.
                    if (_cnt < 0) {
                        _arg0 = null;
                    } else {
                        // The devices follow the count as the proxy's writeTypedArray wrote them.
                        // The array is sent back in the reply.
                        _arg0 = new BluetoothDevice[_cnt];
                        for (int i = 0; i < _cnt; i++) {
                            // Example: two devices arrive as 2, then 1 and a device, then 1 and a
                            // device. A 0 flag leaves that slot null.
                            _arg0[i] = data.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(data) : null;
                        }
                    }

                    this.onScan(_arg0);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE flags the devices as written as a return
                    // value, and the proxy reads them back with readTypedArray.
                    reply.writeTypedArray(_arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBleScanCallback {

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
            public void onScan(BluetoothDevice[] devices) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (devices == null) {
                        // Writing -1 rather than an empty array keeps null and zero-length apart
                        // for the stub.
                        _data.writeInt(-1);
                    } else {
                        // writeTypedArray writes the length and then each element with its
                        // presence flag, which is the layout the stub's loop reads.
                        _data.writeTypedArray(devices, 0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onScan, _data, _reply, 0);
                    _reply.readException();

                    // Copies the reply's devices into the caller's array in place, so the array's
                    // length must equal the count in the reply.
                    _reply.readTypedArray(devices, BluetoothDevice.CREATOR);
                } finally {
                    // Both pooled parcels are recycled whether or not the call threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
