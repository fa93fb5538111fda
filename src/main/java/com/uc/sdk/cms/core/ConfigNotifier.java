/*
 * Keeps the listeners registered for each resource code or parameter key and delivers new data,
 * deletions, parameter values and refreshes to them. Registration wraps each listener in a notify
 * holder and appends it to the code's list; dispatch methods iterate a copy of that list taken
 * under the object lock, so listeners can register or unregister while a dispatch runs. Delivering
 * data also records the item's time range with CMSChecker, which arms the expiry timer, and
 * scheduleEffective records start times the same way.
 */
package com.uc.sdk.cms.core;

import androidx.annotation.NonNull;

import app.cms3.StringUtils2;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.CMSItemHelper;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.notify.BaseNotifyHolder;
import com.uc.sdk.cms.notify.DataConfigNotifyHolder;
import com.uc.sdk.cms.notify.MultiDataConfigNotifyHolder;
import com.uc.sdk.cms.notify.ParamConfigNotifyHolder;
import com.uc.sdk.cms.ut.CMSStats;
import com.uc.sdk.cms.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigNotifier {


    /**
     * Maps a resource code or parameter key to its holders; the lists are plain ArrayLists changed
     * in place, so each method here that changes them is synchronized or is called only from one.
     */
    private final ConcurrentHashMap<String, List<BaseNotifyHolder>> listenerMap;

    private ConfigNotifier() {
        listenerMap = new ConcurrentHashMap<>();
    }

    static class ConfigNotifierHolder {
        static final ConfigNotifier INSTANCE = new ConfigNotifier();
    }

    static class SingletonHolder {
        static final ConfigNotifier INSTANCE = ConfigNotifierHolder.INSTANCE;
    }

    public static ConfigNotifier getInstance() {
        return ConfigNotifierHolder.INSTANCE;
    }

    /**
     * 获取监听某一资源的监听器列表，由于会有并发操作，所以返回数据是一个list的快照
     */
    private synchronized List<BaseNotifyHolder> getListenersCopy(String resCode) {
        // An unknown or empty code gets a new empty list, so callers can loop without null checks;
        // the copy keeps a running dispatch unaffected by later adds or removals.
        List<BaseNotifyHolder> list = listenerMap.get(resCode);
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(list);
        }
    }

    /**
     * 保存业务监听器，一个业务可能监听多个资源，一个资源可能有多个监听类型的监听器
     */
    private void putListener(String resCode, BaseNotifyHolder holder) {
        // Runs only inside the synchronized register methods; it appends to the existing list in
        // place, and the put that follows stores the same list again.
        if (listenerMap.containsKey(resCode)) {
            List<BaseNotifyHolder> list = listenerMap.get(resCode);
            if (list == null) {
                list = new ArrayList<>(8);
            }
            list.add(holder);
            listenerMap.put(resCode, list);
        } else {
            ArrayList<BaseNotifyHolder> holders = new ArrayList<>(8);
            holders.add(holder);
            listenerMap.put(resCode, holders);
        }
    }

    /**
     * Only items with a time range are recorded. The start and end strings must parse as long; a
     * failure is logged and reported as a parse event instead of reaching the caller. Repeated
     * calls for the same item add no second entry, because CheckEntry compares equal on the same
     * code, start and end, but each call re-arms the expiry timer.
     */
    private void scheduleExpire(String resCode, CMSDataItem dataItem) {
        if (CMSItemHelper.hasTimeRange(dataItem)) {
            try {
                long starTime = Long.parseLong(dataItem.startTime);
                long endTime = Long.parseLong(dataItem.endTime);
                CMSChecker.CMSCheckerHolder.INSTANCE.addExpire(resCode, starTime, endTime);
            } catch (Throwable t) {
                Logger.e(t);
                HashMap<String, String> msgMap = new HashMap<>(8);
                msgMap.put("msg", "parse_time:" + t.getMessage());
                CMSStats.getInstance().trackEvent("parse", msgMap);
            }
        }
    }

    /**
     * Iterates the live lists while holding the lock, so no register or unregister call can change
     * them during the refresh.
     */
    public synchronized void refreshAll() {
        if (!listenerMap.isEmpty()) {
            for (Map.Entry<String, List<BaseNotifyHolder>> entry : listenerMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                List<BaseNotifyHolder> holders = entry.getValue();
                if (holders != null && !holders.isEmpty()) {
                    for (BaseNotifyHolder holder : holders) {
                        if (holder != null) {
                            holder.refresh();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the map's live key view, so it reflects later registrations and removals.
     */
    public Set<String> getKeys() {
        return listenerMap.keySet();
    }

    public boolean hasListeners() {
        return !listenerMap.isEmpty();
    }

    /**
     * 进行解析数据，并通知指定的业务资源
     */
    public void dispatchData(String resCode, CMSDataItem dataItem) {

        if (StringUtils2.isEmpty(resCode)) {
            return;
        }

        if (listenerMap.containsKey(resCode)) {
            List<BaseNotifyHolder> list = getListenersCopy(resCode);
            if (list.isEmpty()) {
                return;
            }
            for (BaseNotifyHolder holder : list) {
                if (holder == null) {
                    continue;
                }
                holder.notifyData(resCode, dataItem);
                // This runs once per non-null holder, so a code with three listeners records its
                // time range three times while the sorted set keeps one entry.
                scheduleExpire(resCode, dataItem);
            }
        }
    }

    /**
     * 进行解析数据，并只通知处于活跃状态的监听器
     */
    public void dispatchDataIfActive(String resCode, CMSDataItem dataItem) {

        if (StringUtils2.isEmpty(resCode)) {
            return;
        }

        if (listenerMap.containsKey(resCode)) {
            List<BaseNotifyHolder> list = getListenersCopy(resCode);
            if (list.isEmpty()) {
                return;
            }
            for (BaseNotifyHolder holder : list) {
                if (holder == null) {
                    continue;
                }
                // Inactive holders get neither the data nor the expiry scheduling; if no holder is
                // active, no time range is recorded.
                if (!holder.isActive()) {
                    continue;
                }
                holder.notifyData(resCode, dataItem);
                scheduleExpire(resCode, dataItem);
            }
        }
    }

    /**
     * Deletion goes to every holder of the code, whatever its type, and schedules nothing.
     */
    public void dispatchDelete(String resCode) {

        if (StringUtils2.isEmpty(resCode)) {
            return;
        }

        if (listenerMap.containsKey(resCode)) {
            List<BaseNotifyHolder> list = getListenersCopy(resCode);
            if (list.isEmpty()) {
                return;
            }
            for (BaseNotifyHolder holder : list) {
                if (holder == null) {
                    continue;
                }
                holder.notifyDelete(resCode);
            }
        }
    }

    /**
     * An empty key or value is dropped. Parameters share the map with resource codes, and only
     * ParamConfigNotifyHolder entries are told; data holders under the same key are skipped.
     */
    public void dispatchParam(String key, String value) {
        if (StringUtils2.isEmpty(key)) {
            return;
        }

        if (StringUtils2.isEmpty(value)) {
            return;
        }

        if (listenerMap.containsKey(key)) {
            List<BaseNotifyHolder> list = getListenersCopy(key);
            if (list.isEmpty()) {
                return;
            }
            for (BaseNotifyHolder holder : list) {
                if (holder == null) {
                    continue;
                }
                if (holder instanceof ParamConfigNotifyHolder) {
                    ((ParamConfigNotifyHolder) holder).notifyParam(key, value);
                }
            }
        }
    }

    /**
     * A null listener is ignored. The same listener registered twice gets two holders and is
     * notified twice per dispatch.
     */
    public synchronized <T extends BaseCMSBizData> void registerDataListener(String resCode, boolean firstNotify, Class<T> clazz
            , DataConfigListener<T> listener) {
        if (listener == null) {
            return;
        }
        BaseNotifyHolder<CMSData> notifyHolder = new DataConfigNotifyHolder(listener, clazz);
        notifyHolder.setFirstNotify(firstNotify);
        putListener(resCode, notifyHolder);
    }

    public synchronized <T extends BaseCMSBizData> void registerMultiDataListener(String resCode, boolean firstNotify, Class<T> clazz
            , MultiDataConfigListener<T> listener) {
        if (listener == null) {
            return;
        }
        BaseNotifyHolder<CMSMultiData> notifyHolder = new MultiDataConfigNotifyHolder(listener, clazz);
        notifyHolder.setFirstNotify(firstNotify);
        putListener(resCode, notifyHolder);
    }

    public synchronized void registerParamListener(String resCode, boolean firstNotify, ParamConfigListener listener) {
        if (listener == null) {
            return;
        }
        ParamConfigNotifyHolder paramConfigListenerHolder = new ParamConfigNotifyHolder();
        paramConfigListenerHolder.listener = listener;
        paramConfigListenerHolder.setFirstNotify(firstNotify);
        putListener(resCode, paramConfigListenerHolder);
    }

    /**
     * 清空所有监听器
     */
    public synchronized void clearListeners() {
        listenerMap.clear();
    }

    public synchronized void removeListeners(String resCode) {
        if (StringUtils2.isNotEmpty(resCode)) {
            listenerMap.remove(resCode);
        }
    }

    /**
     * Matches by identity, so every holder wrapping this exact listener object is removed; the
     * code's entry is dropped once its list is empty, so an emptied code no longer counts toward
     * hasListeners or getKeys.
     */
    public synchronized void unregisterListener(String resCode, @NonNull BaseConfigListener listener) {

        if (StringUtils2.isEmpty(resCode)) {
            return;
        }

        if (listenerMap.containsKey(resCode)) {

            List<BaseNotifyHolder> list = listenerMap.get(resCode);
            if (list == null || list.isEmpty()) {
                return;
            }

            Iterator<BaseNotifyHolder> iterator = list.iterator();
            while (iterator.hasNext()) {
                BaseNotifyHolder holder = iterator.next();
                if (holder == null) {
                    continue;
                }
                BaseConfigListener baseConfigListener = holder.getListener();
                if (listener == baseConfigListener) {
                    iterator.remove();
                }
            }

            if (list.isEmpty()) {
                listenerMap.remove(resCode);
            }
        }
    }

    /**
     * Records the item's start and end time with CMSChecker; the start timer is re-armed at once
     * only when isFromZip is true, otherwise the entry waits for the next arming. Parse failures
     * are logged and reported as in scheduleExpire.
     */
    public void scheduleEffective(String key, CMSDataItem item, boolean isFromZip) {
        if (CMSItemHelper.hasTimeRange(item)) {
            try {
                long starTime = Long.parseLong(item.startTime);
                long endTime = Long.parseLong(item.endTime);
                CMSChecker.CMSCheckerHolder.INSTANCE.addEffective(key, starTime, endTime, isFromZip);
            } catch (Throwable t) {
                Logger.e(t);
                HashMap<String, String> msgMap = new HashMap<>(8);
                msgMap.put("msg", "parse_time:" + t.getMessage());
                CMSStats.getInstance().trackEvent("parse", msgMap);
            }
        }
    }

}
