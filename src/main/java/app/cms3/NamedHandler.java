/*
 * A Handler on the given Looper that keeps a name only to show in its toString text.
 */
package app.cms3;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class NamedHandler extends Handler {
    private String name;

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return "HandlerEx (" + name + ") {}";
    }
}
