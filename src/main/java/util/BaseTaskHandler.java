package util;

import android.os.Handler;
import android.os.Looper;

/** A handler with a name, on the given looper (the main looper when none is given). */
public class BaseTaskHandler extends Handler {

    private final String name;

    public BaseTaskHandler(String name, Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "BaseTaskHandler{" + name + "}";
    }
}
