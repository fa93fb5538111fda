/*
 * A Function adapter that casts its input to String and returns BaxiaSigner.transform of it.
 * Non-String input throws ClassCastException.
 */
package app.functions;

import functional.Function;

public final class StringTransformFunction implements Function {

    @Override
    public Object invoke(Object input) {
        return BaxiaSigner.transform((String) input);
    }
}
