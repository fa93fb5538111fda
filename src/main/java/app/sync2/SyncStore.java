/*
 * Declares the operations a sync routine needs from a local item store: a stored integer anchor,
 * protobuf metadata loading, parsing, wrapping and serialising, item lookup by id, name, key or
 * range, and insert, replace, move, merge, remove and bulk delete, plus open, close and a Handler.
 * Implementations fix the item and metadata types through the type parameters.
 */
package app.sync2;

import android.os.Handler;

import com.uc.base.data.core.protobuf.ProtoMessage;
import com.uc.sync.coretask.QcWebServiceLazyImpl;

import java.util.ArrayList;

/**
 * Several methods take or return the base QcWebServiceLazyImpl and ProtoMessage types rather than
 * these parameters, so implementations cast between them.
 */
public interface SyncStore<CloudSyncItem extends QcWebServiceLazyImpl, SyncItemPb extends ProtoMessage, SyncMetaDataPb extends ProtoMessage> {
    int getAnchor();

    void setAnchor(int anchor);

    ProtoMessage parseMeta(ProtoMessage prefs);

    boolean isSameItem(CloudSyncItem cloudItem, CloudSyncItem localItem);

    void deleteItems(ArrayList<Long> deletedIds);

    void removeItem(CloudSyncItem local);

    void replaceItem(CloudSyncItem old, CloudSyncItem server);

    ProtoMessage loadMeta();

    ProtoMessage newMetaData();

    QcWebServiceLazyImpl createItem();

    void insertItem(CloudSyncItem cloud);

    ArrayList<CloudSyncItem> getItemsInRange(int start, int size);

    CloudSyncItem getItemById(long localId);

    CloudSyncItem getItemByName(String userId);

    void moveItem(CloudSyncItem cloud, CloudSyncItem anchoritem);

    ProtoMessage attachItem(ProtoMessage meta, QcWebServiceLazyImpl items);

    void open();

    void close();

    byte[] serializeMeta(ProtoMessage metadata);

    QcWebServiceLazyImpl mergeWithMeta(QcWebServiceLazyImpl item, ProtoMessage metadata);

    void mergeItem(CloudSyncItem server, CloudSyncItem local);

    ProtoMessage wrapMeta(ProtoMessage cmdata);

    ProtoMessage encodeItem(QcWebServiceLazyImpl items);

    CloudSyncItem getItemByKey(String userId);

    ArrayList<QcWebServiceLazyImpl> filterItems(ArrayList<QcWebServiceLazyImpl> serverItems);

    long getItemVersion(CloudSyncItem newItem);

    Handler getHandler();
}
