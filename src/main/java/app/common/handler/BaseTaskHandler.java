package app.common.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler of one named task thread; subclasses handle its messages.
 */
public abstract class BaseTaskHandler extends Handler {

    private final String taggedName;

    protected BaseTaskHandler(String taggedName, Looper looper) {
        super(looper);
        this.taggedName = taggedName;
    }

    /** The name of the task the handler serves. */
    public String getTaggedName() {
        return taggedName;
    }

    @Override
    public String toString() {
        return "BaseTaskHandler(" + taggedName + ")";
    }
}
