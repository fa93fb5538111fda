/*
 * Defines the Binder contract through which one process calls into another to manage sessions and
 * FileDownloadRecord objects, together with both ends of its marshalling. A client gets an
 * instance from Stub.asInterface: an object in the same process is used directly, and otherwise
 * calls go through Proxy2. Proxy2 writes DESCRIPTOR and the arguments into a Parcel and sends them
 * under a numeric transaction code. On the receiving side Stub.onTransact checks the token, reads
 * the arguments back in the same order, calls the implementation, and writes an exception header
 * followed by any result. ParcelHelper supplies the 1/0 and count markers that both ends use for
 * records and record lists, and the transaction constants plus the per-call write and read order
 * make up the whole protocol.
 */
package com.uc.framework.fileupdown.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface FileDownloadManager2 extends IInterface {
    /**
     * This string is the key for the whole protocol. Every Proxy2 call writes it as the interface
     * token, and onTransact checks it with enforceInterface. asInterface looks up a local object
     * under it, and INTERFACE_TRANSACTION replies with it. Both processes must hold the same
     * string; on a mismatch enforceInterface throws SecurityException and the call is rejected
     * before any argument is read.
     */
    public static final String DESCRIPTOR = "com.uc.framework.fileupdown.download.IFileDownloadManager";
    
    /**
     * Sent as code FIRST_CALL_TRANSACTION + 0, carrying two strings followed by the callback's
     * binder. In a service in another process cb arrives as a proxy around that binder, so calls
     * on it cross back into the caller's process. A null cb arrives as null.
     */
    void registerSession(String sourcePackage, String sessionId, DownloadCallback cb) throws RemoteException;
    
    /**
     * Same layout as registerSession, with savePath inserted as a third string before the callback
     * binder. The stub reads strictly in this order, so any new argument must be added at the same
     * position on both sides.
     */
    void registerSessionWithPath(String sourcePackage, String sessionId, String savePath, DownloadCallback cb) throws RemoteException;
    
    /**
     * This method and the three after it send only the session id string, under codes 2 to 5. They
     * get back just the exception header, so a caller learns of a failure only through a
     * RemoteException or an exception rethrown by readException.
     */
    void stopSession(String sessionId) throws RemoteException;
    
    void cancelSession(String sessionId) throws RemoteException; 
    
    void deleteSession(String sessionId) throws RemoteException;
    
    /**
     * removeSession uses code 5. deleteSession, cancelSession and stopSession differ from it on
     * the wire only by their code, so the constants alone decide which implementation method runs.
     */
    void removeSession(String sessionId) throws RemoteException;
    
    /**
     * The reply carries the result as an int after the exception header. The stub writes 1 or 0,
     * and the proxy treats any nonzero value as true.
     */
    boolean isSessionRunning(String sessionId) throws RemoteException;
    
    /**
     * Marshalled as one string, then the four ints in declaration order, then the flag as an int.
     * The four ints are matched by position only, so swapping two of them at a call site still
     * compiles and delivers the values to the wrong parameters.
     */
    void configureSession(String sourcePackage, int maxTasks, int concurrent, int retry, int connTimeout,boolean isOpenGzip) throws RemoteException;
    
    /**
     * The list travels through ParcelHelper.writeTypedList. A null list becomes -1 and arrives as
     * null, an empty one becomes 0 and arrives empty, and null elements survive as null entries.
     */
    void updateRecords(String sourcePackage, List<FileDownloadRecord> records) throws RemoteException;
    
    /**
     * The record is framed with a 1/0 presence marker, so a null record reaches the implementation
     * as null rather than failing during marshalling.
     */
    void addRecord(String sessionId, FileDownloadRecord record) throws RemoteException;
    
    /**
     * The size goes as a 64-bit long after the two strings, so values above Integer.MAX_VALUE pass
     * unchanged.
     */
    void setRecordTotalSize(String sourcePackage, String sessionId, long totalSize) throws RemoteException;
    
    /**
     * pauseRecord and resumeRecord, codes 11 and 12, share a two-string layout and differ on the
     * wire only by their code.
     */
    void pauseRecord(String sourcePackage, String sessionId) throws RemoteException;
    
    void resumeRecord(String sourcePackage, String sessionId) throws RemoteException;
    
    /**
     * The boolean travels as an int after the two strings, and the stub maps any nonzero int to
     * true.
     */
    void setRecordPaused(String sourcePackage, String sessionId, boolean isPause) throws RemoteException;
    
    /**
     * The id list goes through writeStringList and is rebuilt by createStringArrayList, so a null
     * list arrives as null. The two booleans follow as ints, currentBackground first and then
     * resume.
     */
    void setRecordsState(String sourcePackage, List<String> sessionIds, boolean currentBackground, boolean resume) throws RemoteException;
    
    /**
     * Sent as a string followed by the flag encoded as 1 or 0.
     */
    void setSessionDownloading(String sourcePackage, boolean isDownloading) throws RemoteException;
    
    /**
     * Layout is two strings and then a boolean int, and the stub passes them positionally to
     * interruptRecord.
     */
    void interruptRecord(String sourcePackage, String sessionId, boolean currentBackground) throws RemoteException;
    
    /**
     * Unlike interruptRecord this call has no boolean; both values go as strings in the order
     * declared here.
     */
    void interruptRecords(String sourcePackage, String header) throws RemoteException;
    
    /**
     * Sent as the session id string followed by forceRestart as an int; no source package is
     * included.
     */
    void resumeSession(String sessionId, boolean forceRestart) throws RemoteException;
    
    /**
     * Only the source package string is sent, under code 19.
     */
    void pauseAllRecords(String sourcePackage) throws RemoteException;
    
    /**
     * Only the session id string is sent, under code 20, and the stub replies with the exception
     * header alone.
     */
    void pauseSession(String sessionId) throws RemoteException;
    
    /**
     * Code 21 carries a string followed by the flag as an int.
     */
    void setWifiOnly(String sourcePackage, boolean wifiOnly) throws RemoteException;
    
    /**
     * Same wire layout as addRecord, a string and a presence-marked record, but under code 23.
     * Only the code tells the stub which method to run.
     */
    void saveRecord(String sourcePackage, FileDownloadRecord record) throws RemoteException;

    /**
     * Two strings with the session id first; the stub hands them to updateRecordPath in that
     * order.
     */
    void updateRecordPath(String sessionId, String savePath) throws RemoteException;

    /**
     * The reply holds the exception header, then a 1/0 marker and, if the marker is 1, the record.
     * A null result from the implementation therefore comes back to the caller as null.
     */
    FileDownloadRecord getRecord(String sourcePackage, String sessionId) throws RemoteException;
    
    /**
     * Returned as an int flag after the exception header, where nonzero reads as true.
     */
    boolean hasRecord(String sourcePackage, String sessionId) throws RemoteException;
    
    /**
     * The int argument follows the string, and the reply is a single long read with readLong.
     */
    long getRecordTotal(String sourcePackage, int kernel) throws RemoteException;
    
    /**
     * The wire order is string, int, string, int, then two booleans as ints. The reply list is
     * written with writeTypedList and read with createTypedArrayList, so a null result arrives as
     * null.
     */
    List<FileDownloadRecord> queryRecords(String sourcePackage, int kernel, String downloadPath, int direction, boolean isOpenGzip,boolean hasUrlHeader) throws RemoteException; 
    
    /**
     * Two ints follow the string; the stub reads them in order and passes them as the second and
     * third arguments.
     */
    List<FileDownloadRecord> getRecordsInRange(String sourcePackage, int start, int count) throws RemoteException; 
    
    /**
     * This is the widest call: a string, an int array, two longs, a boolean, a string, an int and
     * three booleans, ten values read back strictly in that order. A null status array is sent as
     * length -1 and arrives as null.
     */
    List<FileDownloadRecord> queryRecordsByStatus(String sourcePackage, int[] status, long minLength, long maxLength, boolean byFileSize, String begin, int limit, boolean asc, boolean offset, boolean apply) throws RemoteException; 
    
    /**
     * Layout is string, int array, string, boolean, int, boolean. The int sits between two
     * booleans, so both sides must keep this exact order.
     */
    List<FileDownloadRecord> findRecordsByStatus(String sourcePackage, int[] status, String begin, boolean asc, int limit, boolean offset) throws RemoteException;
    
    /**
     * The first five arguments have the same types and order as in queryRecordsByStatus, followed
     * by one more boolean. The reply is a long count instead of a list.
     */
    long countRecordsByStatus(String sourcePackage, int[] status, long minLength, long maxLength, boolean byFileSize, boolean offset) throws RemoteException;
    
    /**
     * Only the string is sent, and the reply is one long.
     */
    long getSessionTotal(String sourcePackage) throws RemoteException;
    
    /**
     * A string and an int go in; the reply is a record list framed by writeTypedList.
     */
    List<FileDownloadRecord> getRecordsByType(String sourcePackage, int status) throws RemoteException; 
    
    /**
     * Sent as string, string list, string, int. The string list is framed by writeStringList, so
     * null and empty lists stay distinct.
     */
    List<FileDownloadRecord> getRecordsByList(String sourcePackage, List<String> fileTypes, String direction, int status) throws RemoteException; 
    
    /**
     * Two strings go in and a record list comes out.
     */
    List<FileDownloadRecord> getRecordsByKey(String sourcePackage, String begin) throws RemoteException; 
    
    /**
     * A string and an int go in, and a record list comes out, with a null list preserved as null.
     */
    List<FileDownloadRecord> getRecordsByState(String sourcePackage, int kernel) throws RemoteException;
    
    /**
     * Sent as a string, an int array, then two ints; the reply is a typed record list.
     */
    List<FileDownloadRecord> getRecordsByStatusPaged(String sourcePackage, int[] status, int start, int count) throws RemoteException;
    
    /**
     * Two strings then an int, with no result beyond the exception header.
     */
    void setRecordState(String sourcePackage, String sessionId, int integrity) throws RemoteException;
    
    /**
     * Five values are sent: two strings, a string array via writeStringArray, then two more
     * strings. A null array is sent as -1 and arrives as null.
     */
    List<FileDownloadRecord> searchRecords(String sourcePackage, String sessionId, String[] fileTypes, String direction, String num) throws RemoteException;
    
    /**
     * No source package is sent here: the string list comes first, then a string and an int.
     */
    List<FileDownloadRecord> getRecordsForSessions(List<String> sessionIds, String begin, int direction) throws RemoteException;
    
    /**
     * Starts directly with the int array, followed by two ints; no string is sent.
     */
    List<FileDownloadRecord> getAllRecordsByStatus(int[] status, int start, int count) throws RemoteException;
    
    /**
     * Only the interface token is sent, and the reply is an int flag.
     */
    boolean isDownloading() throws RemoteException;
    
    /**
     * The boolean is marshalled first, ahead of both strings, unlike the calls that lead with the
     * source package.
     */
    void setAutoDownload(boolean autoDownload, String sourcePackage, String downloadPath) throws RemoteException;
    /**
     * Two strings then the new status as an int, under code 49.
     */
    void forceSetRecordStatus(String sourcePackage, String sessionId, int newStatus) throws RemoteException;
    /**
     * Two strings go in, and the reply is an int where nonzero means true.
     */
    boolean isRecordRunning(String sourcePackage, String sessionId) throws RemoteException;
    /**
     * A string and then a string list go in; a typed record list comes out.
     */
    List<FileDownloadRecord> getRecordsByPaths(String sourcePackage, List<String> downPaths) throws RemoteException;
    /**
     * The local record is sent with a presence marker and the matching record comes back the same
     * way, so either one may be null.
     */
    FileDownloadRecord findMatchingRecord(String sourcePackage, FileDownloadRecord localRecord) throws RemoteException;
    
    /**
     * These framing helpers are shared by Stub and Proxy2, so both sides write and read records
     * and record lists with the same markers. All three methods are static and package-private,
     * and the class holds no state.
     */
    class ParcelHelper{
        /**
         * Writes a 1 followed by the object's own fields, or only a 0 for null. For a null record
         * the parcel grows by one 4-byte int and nothing else.
         */
        static void writeNullableParcelable(Parcel out, Parcelable parcelable, int parcelableFlags) {
            if (parcelable != null) {
                // The marker must precede the fields, because the reader decides from it whether
                // to call the creator at all.
                out.writeInt(1);
                parcelable.writeToParcel(out, parcelableFlags);
            } else {
                out.writeInt(0);
            }
        }
        /**
         * Reads one int and, if it is nonzero, hands the rest of the parcel to creator. The
         * creator must match the type the writer used, since the fields carry no type tag. Each
         * caller casts the raw Object result.
         */
        static Object readNullableParcelable(Parcel in,Parcelable.Creator creator) {
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }
        /**
         * Frames a list as a count followed by one presence-marked item per slot, and writes -1
         * for null so a reader can tell null from empty, which is 0. Example: a list holding a
         * record and a null writes 2, then 1 and the record's fields, then 0.
         * Parcel.createTypedArrayList on the other side expects this same per-item marker.
         */
        static void writeTypedList(Parcel out, List<? extends Parcelable> val,int parcelableFlags) {
            if (val == null) {
                out.writeInt(-1);
            }else {
                // The size is read once and the loop indexes with get, so the list must not change
                // while it is being written.
                int N = val.size();
                out.writeInt(N);
                for (int i=0; i<N; i++) {
                    Parcelable item = val.get(i);
                    if (item != null) {
                        out.writeInt(1);
                        item.writeToParcel(out, parcelableFlags);
                    } else {
                        out.writeInt(0);
                    }
                }
            }
        }
    }
    
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements FileDownloadManager2 {

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         */
        public static FileDownloadManager2 asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy that would fail on first
            // use.
            if ((obj == null)) {
                return null;
            }
            // Binder.queryLocalInterface returns the owner registered with attachInterface for a
            // matching descriptor, and null for a binder from another process. A non-null result
            // therefore means the implementation lives in this process.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check rejects an owner that is registered under this descriptor but
            // does not implement FileDownloadManager2. When it passes, calls go straight to the
            // object with no marshalling, bypassing onTransact and the ParcelHelper framing.
            if (((iin != null) && (iin instanceof FileDownloadManager2))) {
                return ((FileDownloadManager2) iin);
            }
            // A new Proxy2 is built on each call and nothing is cached, so two calls with the same
            // binder return distinct proxies that share that binder.
            return new Proxy2(obj);
        }

        /**
         * Returning this makes the stub itself the binder handed to other processes, the object
         * whose onTransact receives their calls.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs once for each incoming transaction. Calls from another process arrive on a binder
         * thread, so implementation methods may run concurrently with each other and with the
         * owning process's own threads. Each case reads the arguments in the order its Proxy2
         * method wrote them, calls the implementation, then writes the exception header and any
         * result.
         */
        @Override 
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only codes within the user call range carry an interface token, so
            // INTERFACE_TRANSACTION and other system codes skip the check. A token other than
            // DESCRIPTOR makes enforceInterface throw SecurityException before any argument is
            // read.
            if (code>=FIRST_CALL_TRANSACTION&& code<=LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // This answer carries no exception header; it is the value a remote
                // getInterfaceDescriptor reads.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerSession: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    DownloadCallback _arg2 = null;
                    // A null binder, sent when the caller passed no callback, leaves _arg2 null.
                    IBinder _binder = data.readStrongBinder();
                    if (_binder != null) {
                        // The callback is looked up under its own descriptor string, which must
                        // match the one its stub attaches. A local callback is used directly,
                        // while a binder from another process is wrapped in a new proxy.
                        IInterface _iin = _binder.queryLocalInterface("com.uc.framework.fileupdown.download.ISessionCallback");
                        if (_iin != null && _iin instanceof DownloadCallback) {
                            _arg2 = (DownloadCallback) _iin;
                        } else {
                            _arg2 = new DownloadCallback.FileDownloadCallbackStub.Proxy(_binder);
                        }
                    }
                    // If the implementation throws, writeNoException below is skipped. The
                    // exception then leaves onTransact and is handled by Binder's transaction
                    // dispatch instead of producing a normal reply.
                    this.registerSession(_arg0, _arg1, _arg2);
                    // The exception header must come before any result, because each proxy calls
                    // readException before reading a value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerSessionWithPath: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    DownloadCallback _arg3 = null;
                    // As in registerSession, the callback binder is read last, here after the
                    // three strings.
                    IBinder _binder = data.readStrongBinder();
                    if (_binder != null) {
                        IInterface _iin = _binder.queryLocalInterface("com.uc.framework.fileupdown.download.ISessionCallback");
                        if (_iin != null && _iin instanceof DownloadCallback) {
                            _arg3 = (DownloadCallback) _iin;
                        } else {
                            _arg3 = new DownloadCallback.FileDownloadCallbackStub.Proxy(_binder);
                        }
                    }
                    this.registerSessionWithPath(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // The session-only cases from here to removeSession differ only in which
                // implementation method they call. Each reads one string and replies with the
                // header alone.
                case TRANSACTION_stopSession: {
                    String _arg0;
                    _arg0 = data.readString();
                    this.stopSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSession: {
                    String _arg0;
                    _arg0 = data.readString();
                    this.cancelSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteSession: {
                    String _arg0;
                    _arg0 = data.readString();
                    this.deleteSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeSession:{
                    String _arg0;
                    _arg0 = data.readString();
                    this.removeSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSessionRunning:{
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isSessionRunning(_arg0);
                    reply.writeNoException();
                    // The boolean result is written as an int after the header, matching the
                    // proxy's readInt.
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_configureSession: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    boolean _arg5;
                    // The flag arrives as an int, and any nonzero value is taken as true.
                    _arg5 = data.readInt() != 0;
                    this.configureSession(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateRecords: {
                    String _arg0;
                    _arg0 = data.readString();
                    List<FileDownloadRecord> _arg1;
                    // Rebuilds the list written by the proxy's writeTypedList: -1 gives null, and
                    // an item marker of 0 gives a null entry.
                    _arg1 = data.createTypedArrayList(FileDownloadRecord.CREATOR);
                    this.updateRecords(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addRecord: {
                    String _arg0;
                    _arg0 = data.readString();
                    FileDownloadRecord _arg1;
                    // Reads the presence marker and, if it is set, the record; a proxy that sent
                    // null leaves _arg1 null.
                    _arg1 = (FileDownloadRecord)ParcelHelper.readNullableParcelable(data,FileDownloadRecord.CREATOR);
                    this.addRecord(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRecordTotalSize:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    // Read as a full 64-bit value to match the proxy's writeLong.
                    _arg2 = data.readLong();
                    this.setRecordTotalSize(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            
                case TRANSACTION_pauseRecord:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.pauseRecord(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                    
                case TRANSACTION_resumeRecord:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.resumeRecord(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_setRecordPaused:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _arg2;
                    _arg2 = (0!=data.readInt());
                    this.setRecordPaused(_arg0, _arg1,_arg2);
                    reply.writeNoException();
                    return true;
                }
                   
                case TRANSACTION_setRecordsState: {
                    String _arg0;
                    _arg0 = data.readString();
                    List<String> _arg1;
                    // createStringArrayList returns null for the -1 length that writeStringList
                    // sends for a null list.
                    _arg1 = data.createStringArrayList();
                    boolean _arg2;
                    _arg2 = (0!=data.readInt());
                    boolean _arg3;
                    _arg3 = (0!=data.readInt());
                    this.setRecordsState(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSessionDownloading:{
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0!=data.readInt());
                    this.setSessionDownloading(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                
                // Reads two strings then a boolean, matching the write order of the proxy's
                // interruptRecord.
                case TRANSACTION_interruptRecord:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _arg2;
                    _arg2 = (0!=data.readInt());
                    this.interruptRecord(_arg0, _arg1,_arg2);
                    reply.writeNoException();
                    return true;
                }
                    
                
                case TRANSACTION_interruptRecords: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.interruptRecords(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // The session id is read first and the boolean second; no source package precedes
                // them.
                case TRANSACTION_resumeSession:{
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0!=data.readInt());
                    this.resumeSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_pauseAllRecords:{
                    String _arg0;
                    _arg0 = data.readString();
                    this.pauseAllRecords(_arg0);
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_pauseSession: {
                    String _arg0;
                    _arg0 = data.readString();
                    this.pauseSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                
                case TRANSACTION_setWifiOnly: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0!=data.readInt());
                    this.setWifiOnly(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                
                // This code has no interface method, so the stub casts itself to
                // FileDownloadManager. The code therefore works only when the concrete Stub
                // subclass is a FileDownloadManager. Any other subclass throws
                // ClassCastException here instead of reaching super.onTransact. Layout: a string,
                // then a record behind a 1/0 presence marker.
                case TRANSACTION_updateSessionRecord: {
                    String _arg0;
                    _arg0 = data.readString();
                    FileDownloadRecord _arg1;
                    _arg1 = (FileDownloadRecord)ParcelHelper.readNullableParcelable(data,FileDownloadRecord.CREATOR);
                    ((FileDownloadManager) (Object) this).updateSessionRecord(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Same layout as addRecord, but dispatched to saveRecord because of its code.
                case TRANSACTION_saveRecord: {
                    String _arg0;
                    _arg0 = data.readString();
                    FileDownloadRecord _arg1;
                    _arg1 = (FileDownloadRecord)ParcelHelper.readNullableParcelable(data,FileDownloadRecord.CREATOR);
                    this.saveRecord(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateRecordPath: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.updateRecordPath(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRecord: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    FileDownloadRecord _result = this.getRecord(_arg0, _arg1);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells the record's writeToParcel that it is
                    // being written as a return value. The record is framed with the same 1/0
                    // marker the proxy reads.
                    ParcelHelper.writeNullableParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_hasRecord: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.hasRecord(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                
                // The int follows the string, and the reply is a single long.
                case TRANSACTION_getRecordTotal: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _result = this.getRecordTotal(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_queryRecords: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    int _arg3;
                    _arg3 = data.readInt();
                    boolean _arg4;
                    _arg4 = 0!=(data.readInt());
                    boolean _arg5;
                    _arg5 = 0!=(data.readInt());
                    List<FileDownloadRecord> _result = this.queryRecords(_arg0, _arg1, _arg2, _arg3, _arg4,_arg5);
                    reply.writeNoException();
                    // A null result is written as -1, which the proxy's createTypedArrayList
                    // returns as null.
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_getRecordsInRange: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    List<FileDownloadRecord> _result = this.getRecordsInRange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_queryRecordsByStatus: {
                    String _arg0;
                    _arg0 = data.readString();
                    int[] _arg1;
                    // createIntArray returns null when the proxy wrote a null array as length -1.
                    _arg1 = data.createIntArray();
                    long _arg2;
                    _arg2 = data.readLong();
                    long _arg3;
                    _arg3 = data.readLong();
                    boolean _arg4;
                    _arg4 = 0 != (data.readInt());
                    String _arg5;
                    _arg5 = data.readString();
                    int _arg6;
                    _arg6 = data.readInt();
                    boolean _arg7;
                    _arg7 = 0 != (data.readInt());
                    boolean _arg8;
                    _arg8 = 0 != (data.readInt());
                    boolean _arg9;
                    _arg9 = 0 != (data.readInt());
                    // All ten values are passed positionally; the reading order above is the only
                    // thing that ties each wire value to its parameter.
                    List<FileDownloadRecord> _result = this.queryRecordsByStatus(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                // This code is reachable only through the FileDownloadManager cast, like
                // updateSessionRecord. Layout: a string and two longs. The reply is a typed list,
                // where -1 stands for a null list.
                case TRANSACTION_getDownloadedRecordsWithTime: {
                    String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    long _arg2;
                    _arg2 = data.readLong();
                    List<FileDownloadRecord> _result = ((FileDownloadManager) (Object) this).getDownloadedRecordsWithTime(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_findRecordsByStatus: {
                    String _arg0;
                    _arg0 = data.readString();
                    int[] _arg1;
                    _arg1 = data.createIntArray();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _arg3;
                    _arg3 = 0!=(data.readInt());
                    int _arg4;
                    _arg4 = data.readInt();
                    boolean _arg5;
                    _arg5 = 0!=(data.readInt());
                    List<FileDownloadRecord> _result = this.findRecordsByStatus(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_countRecordsByStatus: {
                    String _arg0;
                    _arg0 = data.readString();
                    int[] _arg1;
                    _arg1 = data.createIntArray();
                    long _arg2;
                    _arg2 = data.readLong();
                    long _arg3;
                    _arg3 = data.readLong();
                    boolean _arg4;
                    _arg4 = 0!=(data.readInt());
                    boolean _arg5;
                    _arg5 = 0!=(data.readInt());
                    // The count goes back as a long after the header.
                    long _result = this.countRecordsByStatus(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                
                case TRANSACTION_getSessionTotal: {
                    String _arg0;
                    _arg0 = data.readString();
                    long _result = this.getSessionTotal(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                
                case TRANSACTION_getRecordsByType: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    List<FileDownloadRecord> _result = this.getRecordsByType(_arg0, _arg1);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_getRecordsByList: {
                    String _arg0;
                    _arg0 = data.readString();
                    List<String> _arg1;
                    // The string list is read second, before the string and the int.
                    _arg1 = data.createStringArrayList();
                    String _arg2;
                    _arg2 = data.readString();
                    int _arg3;
                    _arg3 = data.readInt();
                    List<FileDownloadRecord> _result = this.getRecordsByList(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_getRecordsByKey: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    List<FileDownloadRecord> _result = this.getRecordsByKey(_arg0, _arg1);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_getRecordsByState: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    List<FileDownloadRecord> _result = this.getRecordsByState(_arg0, _arg1);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getRecordsByStatusPaged: {
                    String _arg0;
                    _arg0 = data.readString();
                    int[] _arg1;
                    _arg1 = data.createIntArray();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    List<FileDownloadRecord> _result = this.getRecordsByStatusPaged(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                // Two strings then an int, with no result beyond the exception header.
                case TRANSACTION_setRecordState:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.setRecordState(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                    
                
                case TRANSACTION_searchRecords:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String[] _arg2;
                    // createStringArray is the reader that matches the proxy's writeStringArray,
                    // so a null array arrives as null.
                    _arg2 = data.createStringArray();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    List<FileDownloadRecord> _result = this.searchRecords(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_getRecordsForSessions:{
                    List<String> _arg0;
                    // This case reads no source package: the string list is the first value after
                    // the token.
                    _arg0 = data.createStringArrayList();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    List<FileDownloadRecord> _result = this.getRecordsForSessions(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_getAllRecordsByStatus:{
                    int[] _arg0;
                    // The int array is the first value after the token, matching the proxy's
                    // writeIntArray.
                    _arg0 = data.createIntArray();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    List<FileDownloadRecord> _result = this.getAllRecordsByStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_isDownloading:{
                    // No arguments are read, because the call carries only the interface token.
                    boolean _result = this.isDownloading();
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                
                // This code is reachable only through the FileDownloadManager cast. The reply
                // uses writeStringList, so a null result is sent as length -1 and read back as
                // null by createStringArrayList.
                case TRANSACTION_getSessionIds:{
                    String _arg0;
                    _arg0 = data.readString();
                    List<String> _result = ((FileDownloadManager) (Object) this).getSessionIds(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                
                // This code is reachable only through the FileDownloadManager cast. It takes
                // two strings and replies with a long.
                case TRANSACTION_getTaskSize:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    long _result = ((FileDownloadManager) (Object) this).getTaskSize(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                
                case TRANSACTION_setAutoDownload:{
                    boolean _arg0;
                    // The boolean is read first here, matching the proxy's write order, before the
                    // two strings.
                    _arg0 = 0 != data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    this.setAutoDownload(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                
                // This code is reachable only through the FileDownloadManager cast. Unlike
                // most calls, the typed list comes first and the two strings follow, so a sender
                // must write the list before the strings.
                case TRANSACTION_importRecords:{
                    List<FileDownloadRecord> _arg0;
                    _arg0 = data.createTypedArrayList(FileDownloadRecord.CREATOR);
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    ((FileDownloadManager) (Object) this).importRecords(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                    
                // Reads two strings then an int, the same layout as setRecordState but under a
                // different code.
                case TRANSACTION_forceSetRecordStatus:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.forceSetRecordStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                    
                case TRANSACTION_isRecordRunning:{
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.isRecordRunning(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                    
                case TRANSACTION_getRecordsByPaths:{
                    String _arg0;
                    _arg0 = data.readString();
                    List<String> _arg1;
                    _arg1 = data.createStringArrayList();
                    List<FileDownloadRecord> _result = this.getRecordsByPaths(_arg0, _arg1);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, _result,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                
                case TRANSACTION_findMatchingRecord: {
                    String _arg0;
                    _arg0 = data.readString();
                    FileDownloadRecord _arg1;
                    // Either the input or the result may be null, and both use the presence-marker
                    // framing.
                    _arg1 = (FileDownloadRecord)ParcelHelper.readNullableParcelable(data,FileDownloadRecord.CREATOR);
                    FileDownloadRecord _result = this.findMatchingRecord(_arg0, _arg1);
                    reply.writeNoException();
                    ParcelHelper.writeNullableParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            
            }
            // Codes not handled above, such as Binder's own system codes, go to the base class. An
            // unknown code there makes the transaction return false.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Client-side implementation. Each method obtains a request parcel and a reply parcel,
         * writes DESCRIPTOR and the arguments in the order the matching onTransact case reads
         * them, and sends them with flags 0. It then calls readException before reading any
         * result.
         */
        private static class Proxy2 implements FileDownloadManager2 {
            /**
             * This is the service's binder, and every method sends its transaction through it.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped binder, so passing this proxy on to another call sends the
             * service's own binder rather than a new object.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            public void registerSession(String sourcePackage, String sessionId, DownloadCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(sessionId);
                    // writeStrongInterface writes cb.asBinder(), or a null binder when cb is null,
                    // which is what the stub's readStrongBinder expects.
                    _data.writeStrongInterface(cb);
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // service's onTransact returns and the reply is filled.
                    remote.transact(TRANSACTION_registerSession, _data, _reply, 0);
                    // Rethrows an exception reported by the service side, so it surfaces here as
                    // if the call had thrown locally.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool whether the call
                    // succeeded or threw. Neither parcel may be used after this point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerSessionWithPath(String sourcePackage, String sessionId,String savePath, DownloadCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(sessionId);
                    _data.writeString(savePath);
                    // The callback binder is written last, after savePath, matching the stub's
                    // reading order.
                    _data.writeStrongInterface(cb);
                    remote.transact(TRANSACTION_registerSessionWithPath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stopSession(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    remote.transact(TRANSACTION_stopSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelSession(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    remote.transact(TRANSACTION_cancelSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void deleteSession(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    remote.transact(TRANSACTION_deleteSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeSession(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    remote.transact(TRANSACTION_removeSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public boolean isSessionRunning(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The default false is not returned on failure; if transact or readException
                    // throws, the exception leaves the method instead.
                    boolean _result = false;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    remote.transact(TRANSACTION_isSessionRunning, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true; the stub writes 1 or 0.
                    _result = (0!=_reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void configureSession(String sourcePackage, int maxTasks,int concurrent, int retry, int connTimeout,boolean isOpenGzip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    // The four ints are written in parameter order, and the stub binds them by
                    // that position alone.
                    _data.writeInt(maxTasks);
                    _data.writeInt(concurrent);
                    _data.writeInt(retry);
                    _data.writeInt(connTimeout);
                    _data.writeInt((isOpenGzip)?(1):(0));
                    remote.transact(TRANSACTION_configureSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void updateRecords(String sourcePackage, List<FileDownloadRecord> records) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    // Records are written with flags 0 because they are call arguments, not return
                    // values. The stub rebuilds them with createTypedArrayList.
                    ParcelHelper.writeTypedList(_data, records,0);
                    remote.transact(TRANSACTION_updateRecords, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override 
            public void addRecord(String sourcePackage, FileDownloadRecord record) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    // A null record is sent as a lone 0 marker.
                    ParcelHelper.writeNullableParcelable(_data, record, 0);
                    // Stub.TRANSACTION_addRecord is the same constant as the unqualified names
                    // used elsewhere; the qualifier changes nothing on the wire.
                    remote.transact(Stub.TRANSACTION_addRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void setRecordTotalSize(String sourcePackage, String sessionId, long totalSize) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(sessionId);
                    // Written as a 64-bit long to match the stub's readLong.
                    _data.writeLong(totalSize);
                    remote.transact(Stub.TRANSACTION_setRecordTotalSize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void pauseRecord(String sourcePackage, String sessionId) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(sessionId);
                    remote.transact(Stub.TRANSACTION_pauseRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void resumeRecord(String sourcePackage, String sessionId) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(sessionId);
                    remote.transact(Stub.TRANSACTION_resumeRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void setRecordPaused(String sourcePackage, String sessionId,boolean isPause) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(sessionId);
                    // Sent as 1 or 0, which the stub turns back into a boolean by testing for
                    // nonzero.
                    _data.writeInt(isPause?1:0);
                    remote.transact(Stub.TRANSACTION_setRecordPaused, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public void setRecordsState(String sourcePackage, List<String> sessionIds, boolean currentBackground, boolean resume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    // A null list is written as length -1 and comes back null in the stub, while
                    // an empty list stays empty.
                    _data.writeStringList(sessionIds);
                    _data.writeInt(currentBackground?1:0);
                    _data.writeInt(resume?1:0);
                    remote.transact(TRANSACTION_setRecordsState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setSessionDownloading(String sourcePackage, boolean isDownloading) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeInt(isDownloading?1:0);
                    remote.transact(TRANSACTION_setSessionDownloading, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public void interruptRecord(String sourcePackage, String userId,boolean currentBackground) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    // This second string is bound by position to the stub's second argument,
                    // whatever its name here.
                    _data.writeString(userId);
                    _data.writeInt(currentBackground?1:0);
                    remote.transact(TRANSACTION_interruptRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            
            public void interruptRecords(String sourcePackage, String userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(userId);
                    remote.transact(TRANSACTION_interruptRecords, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void resumeSession(String sessionId, boolean forceRestart) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    _data.writeInt(forceRestart?1:0);
                    remote.transact(TRANSACTION_resumeSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void pauseAllRecords(String sourcePackage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    remote.transact(TRANSACTION_pauseAllRecords, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void pauseSession(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    remote.transact(TRANSACTION_pauseSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setWifiOnly(String sourcePackage, boolean wifiOnly) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeInt(wifiOnly?1:0);
                    remote.transact(TRANSACTION_setWifiOnly, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public void saveRecord(String sessionId, FileDownloadRecord record) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    // Framed like addRecord: a 1/0 marker, then the record's fields if the record
                    // is present.
                    ParcelHelper.writeNullableParcelable(_data,record,0);
                    remote.transact(TRANSACTION_saveRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public void updateRecordPath(String sessionId,String newPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    _data.writeString(newPath);
                    remote.transact(TRANSACTION_updateRecordPath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public FileDownloadRecord getRecord(String sourcePackage, String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared before the try so it stays null if the read below is never reached; in
                // that case an exception leaves the method instead.
                FileDownloadRecord _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(sessionId);
                    remote.transact(TRANSACTION_getRecord, _data, _reply, 0);
                    _reply.readException();
                    // Reads the marker written by the stub; a 0 gives null without touching the
                    // creator.
                    _result = (FileDownloadRecord)ParcelHelper.readNullableParcelable(_reply,FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public boolean hasRecord(String sourcePackage, String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result = false;
                    
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(sessionId);
                    remote.transact(TRANSACTION_hasRecord, _data, _reply, 0);
                    _reply.readException();
                    // Nonzero means true.
                    _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            
            public long getRecordTotal(String sourcePackage, int kernel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    long _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeInt(kernel);
                    remote.transact(TRANSACTION_getRecordTotal, _data, _reply, 0);
                    _reply.readException();
                    // Reads the single long the stub wrote after the exception header.
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            

            public List<FileDownloadRecord> queryRecords(String sourcePackage, int kernel, String userId, int maxDownloadingNum, boolean isByPrecedence,boolean hasUrlHeader) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeInt(kernel);
                    _data.writeString(userId);
                    _data.writeInt(maxDownloadingNum);
                    _data.writeInt(isByPrecedence?1:0);
                    _data.writeInt(hasUrlHeader?1:0);
                    remote.transact(TRANSACTION_queryRecords, _data, _reply, 0);
                    _reply.readException();
                    // Reads the count and presence markers written by ParcelHelper.writeTypedList.
                    // A -1 gives null, and items marked 0 give null entries.
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public List<FileDownloadRecord> getRecordsInRange(String sourcePackage, int type, int limit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeInt(type);
                    _data.writeInt(limit);
                    remote.transact(TRANSACTION_getRecordsInRange, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            
            @Override
            public List<FileDownloadRecord> queryRecordsByStatus(String sourcePackage, int[] status, long startTime, long endTime, boolean asc, String downloadPath, int limit, boolean isOpenGzip, boolean hasUrlHeader, boolean isOffset) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    // A null array is written as length -1, and the stub's createIntArray turns it
                    // back into null.
                    _data.writeIntArray(status);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    // From here the values must follow the stub's order exactly: boolean, string,
                    // int, then three booleans.
                    _data.writeInt(asc?1:0);
                    _data.writeString(downloadPath);
                    _data.writeInt(limit);
                    _data.writeInt(isOpenGzip ? 1 : 0);
                    _data.writeInt(hasUrlHeader ? 1 : 0);
                    _data.writeInt(isOffset ? 1 : 0);
                    remote.transact(TRANSACTION_queryRecordsByStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public List<FileDownloadRecord> findRecordsByStatus(String sourcePackage, int[] status, String userId, boolean byTime, int maxNum, boolean hasUrlHeader) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeIntArray(status);
                    _data.writeString(userId);
                    _data.writeInt(byTime?1:0);
                    // The int is written between the two booleans, as the stub reads it.
                    _data.writeInt(maxNum);
                    _data.writeInt(hasUrlHeader?1:0);
                    remote.transact(TRANSACTION_findRecordsByStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public long countRecordsByStatus(String sourcePackage, int[] status, long startTime, long endTime, boolean asc, boolean isOffset) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    long _result = 0;
                    
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeIntArray(status);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    _data.writeInt(asc?1:0);
                    _data.writeInt(isOffset?1:0);
                    remote.transact(TRANSACTION_countRecordsByStatus, _data, _reply, 0);
                    _reply.readException();
                    // The count comes back as a long.
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            
            @Override
            public long getSessionTotal(String sourcePackage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    long _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    remote.transact(TRANSACTION_getSessionTotal, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            
            @Override
            public List<FileDownloadRecord> getRecordsByType(String sourcePackage, int direction) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeInt(direction);
                    remote.transact(TRANSACTION_getRecordsByType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            
            @Override
            public List<FileDownloadRecord> getRecordsByList(String sourcePackage, List<String> skipList, String endDate, int kernel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    // writeStringList keeps null and empty lists apart on the wire.
                    _data.writeStringList(skipList);
                    _data.writeString(endDate);
                    _data.writeInt(kernel);
                    remote.transact(TRANSACTION_getRecordsByList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            
            @Override
            public List<FileDownloadRecord> getRecordsByKey(String startDate, String sourceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The two strings go in parameter order, and the stub binds the first to its
                    // first argument.
                    _data.writeString(startDate);
                    _data.writeString(sourceName);
                    remote.transact(TRANSACTION_getRecordsByKey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public List<FileDownloadRecord> getRecordsByState(String sourcePackage, int offset) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeInt(offset);
                    remote.transact(TRANSACTION_getRecordsByState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void setRecordState(String sourcePackage, String taskId, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeString(taskId);
                    _data.writeInt(status);
                    remote.transact(TRANSACTION_setRecordState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public List<FileDownloadRecord> getRecordsByStatusPaged(String sourcePackage, int[] status, int offset, int hasUrlHeader) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    _data.writeIntArray(status);
                    _data.writeInt(offset);
                    // Both trailing values are plain ints here, read by the stub as its third and
                    // fourth arguments.
                    _data.writeInt(hasUrlHeader);
                    remote.transact(TRANSACTION_getRecordsByStatusPaged, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public List<FileDownloadRecord> searchRecords(String sourcePackage, String taskId,String[] fileType, String endDate, String startDate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);       
                    _data.writeString(taskId);
                    // writeStringArray sends -1 for a null array, which the stub's
                    // createStringArray returns as null.
                    _data.writeStringArray(fileType);
                    _data.writeString(endDate);
                    _data.writeString(startDate);
                    remote.transact(TRANSACTION_searchRecords, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public List<FileDownloadRecord> getRecordsForSessions(List<String> fileType, String taskId, int kernel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No source package is sent; the list is the first value after the token.
                    _data.writeStringList(fileType);    
                    _data.writeString(taskId);
                    _data.writeInt(kernel);
                    remote.transact(TRANSACTION_getRecordsForSessions, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public List<FileDownloadRecord> getAllRecordsByStatus(int[] status, int offset, int sourceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int array follows the token directly.
                    _data.writeIntArray(status);    
                    _data.writeInt(offset);
                    _data.writeInt(sourceId);
                    remote.transact(TRANSACTION_getAllRecordsByStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public boolean isDownloading() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result = false;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is written before the transaction.
                    remote.transact(TRANSACTION_isDownloading, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public void setAutoDownload(boolean autoDownload, String sourcePackage, String userId) throws RemoteException {
                Parcel data2 = Parcel.obtain();
                Parcel reply2 = Parcel.obtain();
                try {
                    data2.writeInterfaceToken(DESCRIPTOR);
                    // The boolean leads, matching the stub's case, which reads it before the two
                    // strings.
                    data2.writeInt(autoDownload?1:0);
                    data2.writeString(sourcePackage);
                    data2.writeString(userId);
                    remote.transact(TRANSACTION_setAutoDownload, data2, reply2, 0);
                    reply2.readException();
                } finally {
                    reply2.recycle();
                    data2.recycle();
                }
            }
            
            public void forceSetRecordStatus(String sourcePackage, String taskId, int newStatus) throws RemoteException {
                Parcel data2 = Parcel.obtain();
                Parcel reply2 = Parcel.obtain();
                try {
                    data2.writeInterfaceToken(DESCRIPTOR);
                    data2.writeString(sourcePackage);
                    data2.writeString(taskId);
                    data2.writeInt(newStatus);
                    remote.transact(TRANSACTION_forceSetRecordStatus, data2, reply2, 0);
                    reply2.readException();
                } finally {
                    reply2.recycle();
                    data2.recycle();
                }
            }
            
            public boolean isRecordRunning(String sourcePackage, String id) throws RemoteException {
                Parcel data2 = Parcel.obtain();
                Parcel reply2 = Parcel.obtain();
                try {
                    boolean _result = false;
                    data2.writeInterfaceToken(DESCRIPTOR);
                    data2.writeString(sourcePackage);
                    data2.writeString(id);
                    remote.transact(TRANSACTION_isRecordRunning, data2, reply2, 0);
                    reply2.readException();
                    // Nonzero means true.
                    _result = (0 != reply2.readInt());
                    return _result;
                } finally {
                    reply2.recycle();
                    data2.recycle();
                }
            }
            
            public List<FileDownloadRecord> getRecordsByPaths(String sourcePackage,  List<String> fileRemoteUrls) throws RemoteException {
                Parcel data2 = Parcel.obtain();
                Parcel reply2 = Parcel.obtain();
                try {
                    List<FileDownloadRecord> _result;
                    data2.writeInterfaceToken(DESCRIPTOR);
                    data2.writeString(sourcePackage);
                    // The list goes second, after the source package, as the stub reads it.
                    data2.writeStringList(fileRemoteUrls);
                    remote.transact(TRANSACTION_getRecordsByPaths, data2, reply2, 0);
                    reply2.readException();
                    _result = reply2.createTypedArrayList(FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    reply2.recycle();
                    data2.recycle();
                }
            }
            
            
            @Override
            public FileDownloadRecord findMatchingRecord(String sourcePackage, FileDownloadRecord record) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FileDownloadRecord _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePackage);
                    // A null record is sent as a 0 marker. The result comes back under the same
                    // framing, so a null match returns null.
                    ParcelHelper.writeNullableParcelable(_data, record, 0);
                    remote.transact(Stub.TRANSACTION_findMatchingRecord, _data, _reply, 0);
                    _reply.readException();
                    _result = (FileDownloadRecord)ParcelHelper.readNullableParcelable(_reply,FileDownloadRecord.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Each transaction code is FIRST_CALL_TRANSACTION, which is 1, plus a fixed offset, so
         * registerSession is 1 and findMatchingRecord is 53. Stub and Proxy2 in both processes
         * must agree on every value. Changing an offset on one side only routes calls to the wrong
         * case, which then misreads the arguments.
         */
        static final int TRANSACTION_registerSession = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerSessionWithPath = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stopSession = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_cancelSession = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_deleteSession = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_removeSession = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isSessionRunning = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_configureSession = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_updateRecords = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_addRecord = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setRecordTotalSize = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_pauseRecord = (IBinder.FIRST_CALL_TRANSACTION + 11);
        /**
         * Example: resumeRecord is 1 + 12 = 13, and pauseRecord just before it is 12.
         */
        static final int TRANSACTION_resumeRecord = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setRecordPaused = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setRecordsState = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setSessionDownloading = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_interruptRecord = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_interruptRecords = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_resumeSession = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_pauseAllRecords = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_pauseSession = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setWifiOnly = (IBinder.FIRST_CALL_TRANSACTION + 21);
        /**
         * Codes 22, 31, 45, 46 and 48 (updateSessionRecord, getDownloadedRecordsWithTime,
         * getSessionIds, getTaskSize, importRecords) have no method on FileDownloadManager2 and
         * are never sent by Proxy2. They are handled only through the FileDownloadManager
         * casts in onTransact. Their slots still count in the numbering, so removing one shifts
         * every code after it.
         */
        static final int TRANSACTION_updateSessionRecord = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_saveRecord = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_updateRecordPath = (IBinder.FIRST_CALL_TRANSACTION + 24);
        /**
         * Example: getRecord is 1 + 25 = 26. The proxy's getRecord sends this value, and
         * onTransact matches it to the case that replies with a presence-marked record.
         */
        static final int TRANSACTION_getRecord = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_hasRecord = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_getRecordTotal = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_queryRecords = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_getRecordsInRange = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_queryRecordsByStatus = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_getDownloadedRecordsWithTime = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_findRecordsByStatus = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_countRecordsByStatus = (IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_getSessionTotal = (IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_getRecordsByType = (IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_getRecordsByList = (IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_getRecordsByKey = (IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_getRecordsByState = (IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_getRecordsByStatusPaged = (IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_setRecordState = (IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_searchRecords = (IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_getRecordsForSessions = (IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_getAllRecordsByStatus = (IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_isDownloading = (IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_getSessionIds = (IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_getTaskSize = (IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_setAutoDownload = (IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_importRecords = (IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_forceSetRecordStatus = (IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_isRecordRunning = (IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_getRecordsByPaths = (IBinder.FIRST_CALL_TRANSACTION + 51);
        /**
         * The highest code here, 53, is far below LAST_CALL_TRANSACTION, so every code in this
         * list passes through the enforceInterface check in onTransact.
         */
        static final int TRANSACTION_findMatchingRecord = (IBinder.FIRST_CALL_TRANSACTION + 52);


    }
}
