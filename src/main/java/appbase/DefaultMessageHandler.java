package appbase;

import android.os.Handler;
import android.os.Looper;

/** A handler on the given looper that carries a name, used in its string form for tracing. */
public class DefaultMessageHandler extends Handler {

    private final String name;

    public DefaultMessageHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return "DefaultMessageHandler{" + name + "}";
    }
}
