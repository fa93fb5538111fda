/*
 * One-argument function that casts its input to ResourceData and returns
 * FilterResourceViewModel.extractInfo for it; any other non-null type throws ClassCastException.
 */
package com.brarelor.panel.resource;

import com.bririlin.kmp_ai_studio.http.data.ResourceData;

import functions.Callback1;

public final class ResourceItemMapper implements Callback1 {
    @Override
    public final Object invoke(Object input) {
        return FilterResourceViewModel.extractInfo((ResourceData) input);
    }
}
