/*
 * A flatMap step that turns the first stage's pair into the resource-loading observable.
 */
package app.volcano;

import android.util.Pair;

public final class ResultMapper implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object pair) {
        return VolcanoLoader.loadObservable((Pair) pair);
    }
}
