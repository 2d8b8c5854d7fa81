/*
 * Defines a Binder interface of eleven calls and both ends of its transport. AidlStub is the
 * service side: a subclass implements the methods, and onTransact decodes each incoming Parcel by
 * transaction code, calls the method, then writes a no-exception marker and any boolean result.
 * Proxy is the client side that asInterface returns for a remote binder; each of its methods
 * writes the interface token and arguments, transacts synchronously and reads back the marker and
 * result. The codes, the argument order and the encoding of booleans as int 1 or 0 must match
 * exactly on both sides.
 */
package com.landicorp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException because calls through Proxy cross a process boundary.
 */
public interface IAndComLibAidl extends IInterface{
    void execute() throws RemoteException;
    void setFlag(boolean param) throws RemoteException;
    boolean toggleFlag(boolean param) throws RemoteException;
    boolean toggleOption(boolean param) throws RemoteException;
    void setRange(int m, int n) throws RemoteException;
    boolean checkValue(String param) throws RemoteException;
    void setName(String param) throws RemoteException;
    boolean checkName(String param) throws RemoteException;
    void setOption(boolean param) throws RemoteException;
    void stop() throws RemoteException;
    void close() throws RemoteException;

    abstract class AidlStub extends Binder implements IAndComLibAidl {

        /**
         * Interface token that Proxy writes and enforceInterface checks on every call, and the key
         * asInterface uses to find a local implementation; both processes must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.landicorp.aidl.AndComLibAidl";

        /**
         * Transaction codes numbered 1 to 11, one per method; they are part of the wire format, so
         * renumbering breaks clients built against the old values, even though the declaration
         * order here differs from the numbers.
         */
        static final int TRANSACTION_setFlag = 2;

        static final int TRANSACTION_toggleOption = 4;

        static final int TRANSACTION_toggleFlag = 3;

        static final int TRANSACTION_execute = 1;

        static final int TRANSACTION_setRange = 5;

        static final int TRANSACTION_checkValue = 6;

        static final int TRANSACTION_setName = 7;

        static final int TRANSACTION_checkName = 8;

        static final int TRANSACTION_setOption = 9;

        static final int TRANSACTION_stop = 10;

        static final int TRANSACTION_close = 11;

        public AidlStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements the interface, and otherwise a new Proxy that marshals every call.
         */
        public static IAndComLibAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IAndComLibAidl) {
                return (IAndComLibAidl) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Reused first for the decoded boolean argument and then for the method's result.
            boolean _result;
            switch (code) {
                // Binder's descriptor query, answered with the token without checking one.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_execute:
                    // Throws SecurityException if the caller's token differs from DESCRIPTOR, so a
                    // mismatched client fails before any method runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.execute();
                    reply.writeNoException();
                    break;
                case TRANSACTION_setFlag:
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int decodes as true; Proxy sends 1 or 0.
                    _result = (0 != data.readInt());
                    this.setFlag(_result);
                    reply.writeNoException();
                    break;
                case TRANSACTION_toggleFlag:
                    data.enforceInterface(DESCRIPTOR);
                    _result = (0 != data.readInt());
                    _result = this.toggleFlag(_result);
                    reply.writeNoException();
                    // The result follows the no-exception marker, in the order Proxy reads it
                    // back: readException first, then readInt.
                    reply.writeInt(_result ? 0x1 : 0x0);
                    break;
                case TRANSACTION_toggleOption:
                    data.enforceInterface(DESCRIPTOR);
                    _result = (0 != data.readInt());
                    _result = this.toggleOption(_result);
                    reply.writeNoException();
                    reply.writeInt(_result ? 0x1 : 0x0);
                    break;
                case TRANSACTION_setRange:
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the same order Proxy writes them, m then n; swapping the reads would
                    // swap the arguments.
                    int param1 = data.readInt();
                    int param2 = data.readInt();
                    this.setRange(param1, param2);
                    reply.writeNoException();
                    break;
                case TRANSACTION_checkValue:
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when Proxy wrote a null string, so implementations
                    // receive null as passed.
                    String strInput = data.readString();
                    _result = this.checkValue(strInput);
                    reply.writeNoException();
                    reply.writeInt(_result ? 0x1 : 0x0);
                    break;
                case TRANSACTION_setName:
                    data.enforceInterface(DESCRIPTOR);
                    // strInput is reused across the string cases; only the value read in the
                    // current case is passed on.
                    strInput = data.readString();
                    this.setName(strInput);
                    reply.writeNoException();
                    break;
                case TRANSACTION_checkName:
                    data.enforceInterface(DESCRIPTOR);
                    strInput = data.readString();
                    _result = this.checkName(strInput);
                    reply.writeNoException();
                    reply.writeInt(_result ? 0x1 : 0x0);
                    break;
                case TRANSACTION_setOption:
                    data.enforceInterface(DESCRIPTOR);
                    _result = (0 != data.readInt());
                    this.setOption(_result);
                    reply.writeNoException();
                    break;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    break;
                case TRANSACTION_close:
                    data.enforceInterface(DESCRIPTOR);
                    this.close();
                    reply.writeNoException();
                    break;
                default:
                    // Unknown codes are passed to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // Returning true tells Binder the code was handled and the reply is complete.
            return true;
        }

        /**
         * Client-side stub holding the remote binder; only asInterface builds it.
         */
        private static class Proxy implements IAndComLibAidl {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Not part of the interface; returns the token this proxy writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void execute() throws RemoteException {
                // Parcels come from a shared pool and go back in the finally block, also when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: it blocks until onTransact on the other
                    // side has written the reply.
                    remote.transact(TRANSACTION_execute, _data, _reply, 0);
                    // Rethrows, in this process, an exception the service side wrote in place of
                    // the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFlag(boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans go over as int 1 or 0, which onTransact decodes as non-zero.
                    _data.writeInt(flag ? 1 : 0);
                    remote.transact(TRANSACTION_setFlag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean toggleFlag(boolean input) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(input ? 0x1 : 0x0);
                    remote.transact(TRANSACTION_toggleFlag, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException because the stub writes the result after its
                    // marker; the value is taken before finally recycles the reply.
                    result = (0 != _reply.readInt());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean toggleOption(boolean input) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // toggleOption mirrors toggleFlag with code 4; the reply carries one int that
                    // becomes the returned boolean.
                    _data.writeInt(input ? 0x1 : 0x0);
                    remote.transact(TRANSACTION_toggleOption, _data, _reply, 0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRange(int m, int n) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // m before n, the order onTransact reads them.
                    _data.writeInt(m);
                    _data.writeInt(n);
                    remote.transact(TRANSACTION_setRange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkValue(String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Strings, null included, are written as given; onTransact reads them with
                    // readString.
                    _data.writeString(param);
                    remote.transact(TRANSACTION_checkValue, _data, _reply, 0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setName(String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(param);
                    remote.transact(TRANSACTION_setName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkName(String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(param);
                    // checkName and checkValue share this shape and differ only in transaction
                    // code, so a mix-up in the codes would call the other method without any
                    // error.
                    remote.transact(TRANSACTION_checkName, _data, _reply, 0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOption(boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // setOption uses code 9; like setFlag it returns nothing, so the reply holds
                    // only the exception marker.
                    _data.writeInt(flag ? 0x1 : 0x0);
                    remote.transact(TRANSACTION_setOption, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Calls with no arguments send just the token; stop and close differ only in
                    // transaction code.
                    remote.transact(TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This is a remote call to the service's close; it does nothing to this
                    // proxy's own binder.
                    remote.transact(TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
