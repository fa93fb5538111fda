/*
 * Runnable that holds a script and a ValueCallback and passes both to SampleVqaHelper.evaluate
 * when run, so the call can be posted to a Handler or executor.
 */
package web.callback;

import android.webkit.ValueCallback;

public final class WebEvaluateTask implements Runnable {
    public final String script;
    public final ValueCallback callback;

    public WebEvaluateTask(String str,ValueCallback valueCallback) {
        this.script = str;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        SampleVqaHelper.evaluate(this.script, this.callback);
    }
}
