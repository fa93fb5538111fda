/*
 * Android Handler on a given Looper that keeps a name only to show it in toString, as "HandlerEx
 * (name) {}".
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;

public class NamedHandler extends Handler {
    private String name;

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return "HandlerEx (" + name + ") {" + "}";
    }
}
