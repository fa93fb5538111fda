/*
 * Wraps one UniversalResultWindow as a ResultWindowListener, exposing it through a public final
 * field.
 */
package com.alrivik.feature.study.main.universal.result;

import callback.ResultWindowListener;

public final class UniversalResultWindowHolder implements ResultWindowListener {
    public final UniversalResultWindow window;

    public UniversalResultWindowHolder(UniversalResultWindow window) {
        this.window = window;
    }
}
