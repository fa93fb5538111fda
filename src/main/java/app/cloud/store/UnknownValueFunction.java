/*
 * A Function that ignores its argument, including null, and always returns the string "?".
 */
package app.cloud.store;

import functional.Function;

public final class UnknownValueFunction implements Function {

    public UnknownValueFunction() {
    }

    @Override
    public Object invoke(Object value) {
        return "?";
    }
}
