/*
 * Rx mapper that takes a list of pairs, stores the first pair's first element as the source url,
 * and returns that same string.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import android.util.Pair;

import java.util.List;

import cloudprint.CloudPrintManager;
import io.reactivex.functions.Function;

public final class FirstItemMapper implements Function {
    public final CloudPrintManager.Source source;

    public FirstItemMapper(CloudPrintManager.Source source) {
        this.source = source;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        List list = (List) obj;
        // A null or empty list leaves source.url untouched and maps to null.
        if (list != null && !list.isEmpty()) {
            this.source.url = (String) ((Pair) list.get(0)).first;
            return (String) ((Pair) list.get(0)).first;
        }
        return null;
    }
}
