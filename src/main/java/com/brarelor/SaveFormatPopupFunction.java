/*
 * Two-argument function that casts its inputs to String and Boolean for
 * SaveFormatPopupView.onFormatSelected; other types throw ClassCastException.
 */
package com.brarelor;

import functional.BinaryFunction;

public final class SaveFormatPopupFunction implements BinaryFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SaveFormatPopupView.onFormatSelected((String) obj, (Boolean) obj2);
    }
}
