/*
 * Lazily created singleton that holds the registered module/monitor-point records in a small list.
 * findRecord scans the list for an entry matching both ids. On a miss it appends the non-null
 * result of TempEventMgr.j().k(dpId, dmId), so later lookups for the same pair are served from the
 * list.
 */
package monitor.cache;

import com.alibaba.appmonitor.offline.TempEventMgr;

import java.util.ArrayList;
import java.util.List;

public class RegisterCache{

    private static RegisterCache instance;

    /**
     * 注册的Module/Monitor记录
     */
    public List<RegisterRecord> records;

    public static RegisterCache getInstance() {
        if (instance == null) {
            instance = new RegisterCache();
            instance.records = new ArrayList<RegisterRecord>(3);
        }
        return instance;
    }

    /**
     * 查找匹配的对象，缓存中找不到时从 TempEventMgr 获取并加入缓存
     */
    public RegisterRecord findRecord(String dpId, String dmId){
        // A null id never matches or reaches TempEventMgr; the caller gets null.
        if(dpId == null || dmId == null || records == null){
            return null;
        }
        int i,len=records.size();
        RegisterRecord record;
        for(i=0;i<len;i++){
            record = records.get(i);
            if(record == null){
                continue;
            }
            if(record.getModule().equals(dpId) && record.getMonitorPoint().equals(dmId)){
                return record;
            }
        }
        // Only a non-null result is cached, so a pair that yields null is queried again on every
        // call.
        record = TempEventMgr.j().k(dpId, dmId);
        if(record != null){
            records.add(record);
        }
        return record;
    }
}
