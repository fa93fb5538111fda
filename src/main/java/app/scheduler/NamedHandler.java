/*
 * Handler whose name is used only in toString. The name-only constructor binds to the calling
 * thread's looper.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

public class NamedHandler extends Handler {
    private String name;

    public NamedHandler(String name) {
        this.name = name;
    }

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return "HandlerEx (" + this.name + ") {}";
    }
}
