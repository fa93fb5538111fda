package appcore;

import android.os.Handler;
import android.os.Looper;

/** A handler on the given looper that carries a name, shown in its string form for tracing. */
public class BaseTaskHandler extends Handler {

    private final String name;

    public BaseTaskHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return "BaseTaskHandler{" + name + "}";
    }
}
