/*
 * Holds the fixed list of reading-flow tracking event names, built once in the static initializer.
 * getEvents returns that shared list unless the instrumentation hook reports support for id "1",
 * in which case the dispatched value is returned instead.
 */
package dorritia;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 统一管理阅读链路埋点的事件名称
 */
public final class DorriTiaEvents {

    @NotNull
    public static final List<String> getEvents() {
        ISurgeon surgeon = $surgeonFlag;
        // 热修复框架可接管此方法的返回值
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List<String>) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return events;
    }

    @NotNull
    private static final List<String> events;
    static {
        events = CollectionsKt.listOf(new String[]{"enter_reading_hub", "exit_reading_hub", "home_tab_selected", "book_store_shown", "book_store_page_selected", "book_store_page_scroll_state_changed"});
    }

    private static transient ISurgeon $surgeonFlag;

}
