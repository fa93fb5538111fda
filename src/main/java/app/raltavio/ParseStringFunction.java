/*
 * Casts its argument to String and returns BeautyResourceViewModel.findTab for it.
 */
package app.raltavio;

import app.function.Function1;

public final class ParseStringFunction implements Function1 {
        @Override
        public final Object invoke(Object obj) {
            return BeautyResourceViewModel.findTab((String) obj);
        }
    }
