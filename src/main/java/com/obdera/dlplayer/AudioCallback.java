/*
 * Defines the calls a player controller makes to a playback listener that may live in another
 * process, over Android Binder. Stub is the receiving side: it registers under DESCRIPTOR and
 * onTransact unpacks each incoming Parcel and runs the matching abstract method. Proxy2 is the
 * sending side: each method packs its arguments into a Parcel, transacts with a TRANSACTION_ code
 * and reads any result back. Both sides depend on the same descriptor, the same transaction codes
 * and the same order of values in each Parcel. asInterface chooses between calling a local Stub
 * directly and wrapping a remote binder in Proxy2.
 */
package com.obdera.dlplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface AudioCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements AudioCallback {
        /**
         * Proxy2 writes this token at the start of every request, and each Stub case checks it
         * with enforceInterface, so both ends must use the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.obdera.dlplayer.IAudioCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it within
            // the same process, which is what lets asInterface skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.obdera.dlplayer.IAudioCallback interface,
         * generating a proxy if needed.
         */
        public static AudioCallback asInterface(IBinder obj) {
            // A null binder yields null, so callers must null-check the result.
            if ((obj == null)) {
                return null;
            }
            // In the same process the local stub comes back and calls are plain Java calls with no
            // Parcel work; otherwise a remote binder gets wrapped in Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AudioCallback))) {
                return ((AudioCallback) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query from Binder, with no interface token
                    // to check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStart: {
                    // enforceInterface reads the token Proxy2 wrote and throws SecurityException
                    // when it is not DESCRIPTOR, so a request from a mismatched interface never
                    // reaches onStart.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    // The no-exception header comes first in every reply, because Proxy2 calls
                    // readException before it reads any result value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayerStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Read order must match the proxy's write order: state first, then
                    // windowMode.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onPlayerStateChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Booleans travel as ints; any nonzero value reads as true, and Proxy2 writes
                    // 1 or 0.
                    _arg0 = (0 != data.readInt());
                    this.onPlayStateChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // readString gives back null when the sender wrote null, so onMessage
                    // implementations can receive null.
                    _arg0 = data.readString();
                    this.onMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_shouldInterceptPrepare: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.shouldInterceptPrepare();
                    reply.writeNoException();
                    // The result follows the no-exception header and is encoded as 1 or 0;
                    // Proxy2's shouldInterceptPrepare decodes it with the same rule.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onBufferingUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    float _arg0;
                    _arg0 = data.readFloat();
                    this.onBufferingUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAudioSpeed: {
                    data.enforceInterface(DESCRIPTOR);
                    float _result = this.getAudioSpeed();
                    reply.writeNoException();
                    // The float goes after the header, matching Proxy2's readException followed by
                    // readFloat.
                    reply.writeFloat(_result);
                    return true;
                }
            }
            // Codes that no case handles go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each method obtains a request and a reply Parcel, writes the token and arguments,
         * transacts with flags 0, reads the exception header and recycles both Parcels in finally.
         * Flags 0 makes each call synchronous, so the calling thread waits until the remote method
         * returns.
         */
        private static class Proxy2 implements AudioCallback {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStart() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact throws RemoteException when the remote process is gone; the finally
                    // block still recycles both Parcels.
                    remote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
                    // Rethrows locally any exception the remote side reported in the reply header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlayerStateChanged(int state, int windowMode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // state must go before windowMode, because the Stub reads the two ints in that
                    // order.
                    _data.writeInt(state);
                    _data.writeInt(windowMode);
                    remote.transact(Stub.TRANSACTION_onPlayerStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlayStateChanged(boolean playState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 so the Stub's nonzero test restores the boolean.
                    _data.writeInt(((playState) ? (1) : (0)));
                    remote.transact(Stub.TRANSACTION_onPlayStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMessage(java.lang.String msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    remote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean shouldInterceptPrepare() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Assigned only inside try; when transact or readException throws, the method
                // exits through the exception and never reaches the return.
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_shouldInterceptPrepare, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1 or 0 the Stub wrote after the header.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onBufferingUpdate(float percent) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(percent);
                    remote.transact(Stub.TRANSACTION_onBufferingUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public float getAudioSpeed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAudioSpeed, _data, _reply, 0);
                    _reply.readException();
                    // Reads the float the Stub wrote after the header.
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Stub's switch and Proxy2's calls share these codes, so both ends of a connection must
         * assign the same value to each method.
         */
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPause = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPlayerStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onPlayStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_shouldInterceptPrepare = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onBufferingUpdate = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getAudioSpeed = (IBinder.FIRST_CALL_TRANSACTION + 7);
    }

    void onStart() throws android.os.RemoteException;

    void onPause() throws android.os.RemoteException;

    /**
     * Both ints cross the process boundary unchanged; the receiver gets the same numbers the
     * controller passed in.
     */
    void onPlayerStateChanged(int state, int windowMode) throws android.os.RemoteException;

    void onPlayStateChanged(boolean playState) throws android.os.RemoteException;

    void onMessage(java.lang.String msg) throws android.os.RemoteException;

    /**
     * Through Proxy2 the remote boolean arrives as an int and is decoded as nonzero means true.
     */
    boolean shouldInterceptPrepare() throws android.os.RemoteException;

    void onBufferingUpdate(float percent) throws android.os.RemoteException;

    /**
     * Through Proxy2 this is a blocking round trip that returns the float the remote
     * implementation produced.
     */
    float getAudioSpeed() throws android.os.RemoteException;

    /**
     * In-process only: not part of the transaction table.
     */
    default void onProgress() throws android.os.RemoteException {
    }

    /**
     * Proxy2 does not override this, so on a proxy the call runs this empty body and sends no
     * transaction.
     */
    default void onStop() throws android.os.RemoteException {
    }
}
