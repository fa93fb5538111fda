package perftrace;

import android.view.View;

import com.ucweb.common.util.stat.NativeT2Trigger;

import java.util.List;

/**
 * A performance trace: time marks and tags are added to it, a view can be attached to it, and it
 * is reported when one of its trigger flags fires. Every adding method returns the tracer so
 * calls can be chained.
 */
public interface Tracer {

    Tracer markTime(String key);

    Tracer addTag(String key, Object value);

    Tracer attachView(View view);

    Tracer addFlags(List<NativeT2Trigger> flagList);

    void triggerFlag(NativeT2Trigger flag);
}
