/*
 * A Supplier that also tests whether a possibly null output matches.
 */
package study.split.core;

import androidx.annotation.Nullable;

public interface Matcher2 extends Supplier {
    boolean matches(@Nullable Object output);
}
