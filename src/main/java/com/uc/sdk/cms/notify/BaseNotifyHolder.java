package com.uc.sdk.cms.notify;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

/**
 * Holds one registered listener of a resource code and turns the items dispatched to it into the
 * listener's data type {@code D}. An item equal to the one last delivered is not delivered again.
 * The first delivery to a holder registered with first-notify is marked as coming from the cache.
 */
public abstract class BaseNotifyHolder<D> {
    private boolean firstNotify;
    private boolean delivered;
    private String lastResCode;
    private CMSDataItem lastItem;

    public void setFirstNotify(boolean firstNotify) {
        this.firstNotify = firstNotify;
    }

    public boolean isFirstNotify() {
        return firstNotify;
    }

    public abstract BaseConfigListener getListener();

    /** A holder is active once it has had data, or when it asked for the cached data at once. */
    public synchronized boolean isActive() {
        return delivered || firstNotify;
    }

    public void notifyData(String resCode, CMSDataItem item) {
        boolean fromCache;
        synchronized (this) {
            if (delivered && item != null && item.equals(lastItem) && resCode.equals(lastResCode)) {
                return;
            }
            fromCache = !delivered && firstNotify;
            delivered = true;
            lastResCode = resCode;
            lastItem = item;
        }
        deliver(resCode, item, fromCache);
    }

    /** The resource code was removed: the listener is given no data. */
    public void notifyDelete(String resCode) {
        synchronized (this) {
            delivered = true;
            lastResCode = resCode;
            lastItem = null;
        }
        deliver(resCode, null, false);
    }

    /** Gives the listener the last delivered data again, as cached data. */
    public void refresh() {
        String resCode;
        CMSDataItem item;
        synchronized (this) {
            if (!delivered || lastResCode == null) {
                return;
            }
            resCode = lastResCode;
            item = lastItem;
        }
        deliver(resCode, item, true);
    }

    /** Hands {@code item} of {@code resCode} (null when removed) to the listener. */
    protected abstract void deliver(String resCode, CMSDataItem item, boolean fromCache);

    /**
     * Fills {@code data} from {@code item}: its beans parsed as {@code type}, or an empty bucket when
     * the item has no items or they fail to parse.
     */
    protected static <T, C extends CMSData<T>> C fill(C data, CMSDataItem item, Class<T> type) {
        List<T> list = null;
        if (item.items == null || item.items.isEmpty()) {
            data.setEmptyBucket(true);
        } else {
            try {
                list = JSON.parseArray(JSON.toJSONString(item.items), type);
            } catch (Exception e) {
                data.setEmptyBucket(true);
            }
        }
        data.setBizDataList(list);
        data.parseCMSDataItem(item);
        return data;
    }
}
