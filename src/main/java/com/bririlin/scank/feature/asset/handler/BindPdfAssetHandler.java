package com.bririlin.scank.feature.asset.handler;

import com.bririlin.kmp.base.utils.ValueCallback;

import function.TwoArgFunction;

/**
 * Binds two strings and a callback when built. invoke passes them ahead of the two strings
 * supplied at call time.
 */
public final class BindPdfAssetHandler implements TwoArgFunction {
    public final String first;
    public final String second;
    public final ValueCallback callback;

    public BindPdfAssetHandler(String str, String str2, ValueCallback valueCallback) {
        this.first = str;
        this.second = str2;
        this.callback = valueCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both call arguments must be Strings, or these casts throw ClassCastException.
        String str = (String) obj;
        String str2 = (String) obj2;
        String secondValue = this.second;
        ValueCallback valueCallback = this.callback;
        return BindPdfAssetApi.bind(first, secondValue, valueCallback, str, str2);
    }
}
