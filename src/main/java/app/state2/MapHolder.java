/*
 * Wraps a mutable string-keyed map. The no-arg constructor starts it empty, and clone() copies the
 * map shallowly into a new holder, so the two maps are independent but share their values.
 */
package app.state2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MapHolder {

    Map<String, Object> values;

    static {
        new MapHolder().values = Collections.unmodifiableMap(new HashMap());
    }

    public MapHolder() {
        values = null;
        values = new HashMap();
        getClass().getClassLoader();
    }

    @Override
    public Object clone() {
        // The copy is always a plain MapHolder, even when a subclass such as DefaultMapHolder is
        // cloned.
        MapHolder idMapHolder = new MapHolder(0);
        idMapHolder.values = null;
        if(values != null) {
            idMapHolder.values = new HashMap(values);
        } else {
            idMapHolder.values = null;
        }
        return idMapHolder;
    }

    // 不初始化 values 的构造函数，供 clone 使用
    public MapHolder(int i) {}
}
