/*
 * Gives out integer ids for arbitrary keys from one lazily created singleton, so the same key
 * keeps the same id for as long as that instance lives. getInstance uses double-checked locking on
 * the class; getId is synchronized on the instance, creates the map on first use and draws new ids
 * from a counter that starts at 100.
 */
package app.notification2;

import android.content.Context;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class KeyIdMapper {
    private static Context appContext;
    private static volatile KeyIdMapper instance;
    private volatile Map<Object, Integer> idMap;
    private final AtomicInteger nextId = new AtomicInteger(100);

    private KeyIdMapper() {
    }

    public static KeyIdMapper getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyIdMapper.class) {
                if (instance == null) {
                    instance = new KeyIdMapper();
                    // Only the first caller's application context is kept; later calls ignore
                    // their argument.
                    appContext = context.getApplicationContext();
                }
            }
        }
        return instance;
    }

    // Returns a stable id per key; new keys get the next id above 100
    public synchronized int getId(Object obj) {
        Objects.toString(obj);
        if (this.idMap == null) {
            this.idMap = new HashMap();
        }
        // Lookup relies on the key's equals and hashCode; HashMap also accepts a null key, which
        // then gets its own id.
        Integer num = this.idMap.get(obj);
        Objects.toString(this.idMap);
        if (num == null) {
            Objects.toString(obj);
            int i;
            if (this.idMap != null) {
                // incrementAndGet returns the new value, so the first new key gets 101 and the
                // second gets 102.
                i = this.nextId.incrementAndGet();
                this.idMap.put(obj, Integer.valueOf(i));
                Objects.toString(this.idMap);
            } else {
                i = 0;
            }
            return i;
        }
        return num.intValue();
    }
}
