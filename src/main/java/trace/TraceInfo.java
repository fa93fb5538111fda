package trace;

import exportoptions.ExportOptions;
import tracetype.TraceType;

/** An export trace named for where it runs: its type, trace name and scene go with its report. */
public class TraceInfo extends ExportOptions {

    public TraceInfo(TraceType type, String traceName, String scene) {
        addParam("trace_type", type != null ? type.name() : "");
        addParam("trace_name", traceName);
        addParam("scene", scene);
    }
}
