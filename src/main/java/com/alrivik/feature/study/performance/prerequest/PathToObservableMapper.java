/*
 * Loads the text at each path through FileTextLoader and wraps that observable with onErrorReturn
 * using EmptyOnErrorFunction. A failing path therefore emits "" instead of failing the whole
 * flatMap in prefetchFromUrls.
 */
package com.alrivik.feature.study.performance.prerequest;

import fileloader.FileTextLoader;
import io.reactivex.Observable;
import functional.Function2;

/**
 * 将字符串映射为 Observable<String>，出错时返回空字符串
 */
public final class PathToObservableMapper implements Function2 {

    @Override
    public final Object apply(Object path) {
        Observable<String> source = FileTextLoader.loadFileText((String) path);
        EmptyOnErrorFunction f = new EmptyOnErrorFunction();
        Observable single = source;
        return new io.reactivex.internal.operators.observable.ObservableOnErrorReturn<>(single, f);
    }
}
