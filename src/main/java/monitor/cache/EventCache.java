/*
 * Caches one d_2 event per RegisterRecord, so repeated requests for the same module, monitor point
 * and extra key return the same pooled object. obtainEvent first resolves a record: STAT events
 * look it up in RegisterCache, and other types borrow a temporary one from StatManager. It then
 * returns the cached event, or obtains a new one from StatManager and stores it under that record.
 * getEvents hands out a snapshot, clean returns every event to the pool before emptying the map,
 * and fill recreates the map if it is null.
 */
package monitor.cache;

import com.alibaba.appmonitor.event.EventType;
import com.alibaba.appmonitor.event.d_2;

import java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import pool.Resettable;
import pool.StatManager;

public class EventCache implements Resettable{

    /**
     * Keys match through RegisterRecord.equals and hashCode, which compare only extraKey, module
     * and monitorPoint, so a fresh temporary record with the same three fields finds an existing
     * entry.
     */
    private Map<RegisterRecord,d_2> eventMap = Collections.synchronizedMap(new HashMap<RegisterRecord,d_2>());

    /**
     * 获取记录对应的 Event，没有则创建并缓存。
     */
    public d_2 obtainEvent(Integer eventType, String dpId,
                                       String dmId, String extraKey, Class<? extends d_2> clazz) {
        RegisterRecord rec = null;
        boolean cleanKey = false;
        d_2 event = null;
        if (eventType == EventType.STAT.getEventId()) {
            rec = RegisterCache.getInstance().findRecord(dpId, dmId);
        } else {// 非 STAT 类型不使用缓存记录，用完后回收
            rec = StatManager.getInstance().obtain(RegisterRecord.class, dpId, dmId, extraKey);
            // The borrowed record serves only this lookup, so it goes back to the pool afterwards
            // unless it becomes a map key below.
            cleanKey = true;
        }
        // When no record is resolved, for example a STAT lookup with a null dpId or dmId, null is
        // returned and nothing is cached.
        if (rec != null) {
            // containsKey, get and put run under the map's own lock as one atomic step.
            synchronized (eventMap) {
                if (eventMap.containsKey(rec)) {
                    event = eventMap.get(rec);
                } else {
                    // 记录作为 eventMap 的键保留，不回收
                    cleanKey = false;
                    synchronized (EventCache.class) {
                        event = StatManager.getInstance().obtain(clazz, eventType, dpId, dmId,
                                extraKey);
                        eventMap.put(rec, event);
                    }
                }
            }
            // 回收临时查询的记录
            if (cleanKey) {
                // Reached only on a cache hit for a non-STAT record; the equal key already stored
                // in the map keeps its place, so the temporary copy is released.
                StatManager.getInstance().recycle(rec);
            }
        }
        return event;
    }

    public List<d_2> getEvents() {
        // Copies the values into a new list, so callers can iterate it without holding the map's
        // lock.
        List<d_2> results = new ArrayList<d_2>(eventMap.values());
        return results;
    }

    @Override
    public void clean() {
        synchronized (eventMap) {
            Set<Entry<RegisterRecord, d_2>> entrys = eventMap.entrySet();
            Iterator<Entry<RegisterRecord, d_2>> it = entrys.iterator();
            while (it.hasNext()) {
                // Only the events are recycled; the record keys are dropped by clear() without
                // being returned to the pool.
                StatManager.getInstance().recycle(it.next().getValue());
            }
            eventMap.clear();
        }
    }

    @Override
    public void fill(Object... params) {
        if(eventMap == null){
            eventMap = Collections.synchronizedMap(new HashMap<RegisterRecord,d_2>());
        }
    }
}
