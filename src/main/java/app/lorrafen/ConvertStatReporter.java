/*
 * Logs one conversion stat event per call, with the file count, the total size, a code for the
 * target format and a fixed entry value as string dimensions. The input is checked first, and a
 * format outside the four listed ends the call without logging.
 */
package app.lorrafen;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import stat.StatEvent;

public final class ConvertStatReporter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Created once at class load and shared by every report.
     */
    private static final StatEvent convertEvent = StatEvent.create(null, "third_app_app_convert", null, "clouddrive");

    /**
     * Silently drops the report when destType is null, filesCount is zero or less, or filesSize is
     * negative. Example: ("word", 3, 2048) logs file_number "3", file_size "2048", function_name
     * "2", entry "native_open".
     */
    static void reportConvert(String destType, int filesCount, long filesSize) {
        ISurgeon __surgeon_dispatch;
        // When the instrumentation hook supports index "1", the dispatch call replaces the whole
        // body and receives the same three arguments.
        if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "1")) {
            if (destType != null && filesCount > 0 && filesSize >= 0) {
                String funcName;
                switch (destType) {
                    case "pdf":
                        funcName = "1";
                        break;
                    case "txt":
                        funcName = "4";
                        break;
                    case "word":
                        funcName = "2";
                        break;
                    case "excel":
                        funcName = "3";
                        break;
                    default:
                        return;
                }
                HashMap<String, String> dims = new HashMap<>();
                dims.put("file_number", String.valueOf(filesCount));
                dims.put("file_size", String.valueOf(filesSize));
                dims.put("function_name", funcName);
                dims.put("entry", "native_open");
                StatAgent.logEventWithId(19999, convertEvent, dims);
            }
        } else {
            __surgeon_dispatch.surgeon$dispatch("1", new Object[]{destType, Integer.valueOf(filesCount), Long.valueOf(filesSize)});
        }
    }
}
