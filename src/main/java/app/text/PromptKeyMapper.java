/*
 * Casts its argument to String and returns PromptConverter's converted key for it, as a Function1.
 */
package app.text;

import app.function.Function1;

public final class PromptKeyMapper implements Function1 {

    @Override
    public final Object invoke(Object obj) {

        return PromptConverter.convertKey((String) obj);

    }
}
