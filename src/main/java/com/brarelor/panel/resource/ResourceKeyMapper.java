/*
 * Casts its input to String and returns FilterResourceViewModel.lookupById for that key.
 */
package com.brarelor.panel.resource;

import functions.Callback1;

public final class ResourceKeyMapper implements Callback1 {
    @Override
    public final Object invoke(Object input) {
        return FilterResourceViewModel.lookupById((String) input);
    }
}
