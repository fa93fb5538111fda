/*
 * Maps a model name to a Single created from a ModelDownloadTask. The task shares resultMap, so
 * its "graph_exist" entry lands in the caller's map.
 */
package com.alrivik.feature.study.performance.prerequest;

import java.util.HashMap;

import reactive.Single;
import functional.Function2;

public final class PreloadFunction implements Function2 {
    public final HashMap resultMap;

    public PreloadFunction(HashMap resultMap) {
        this.resultMap = resultMap;
    }

    @Override
    public final Object apply(Object modelName2) {
        String modelName = (String) modelName2;
        return Single.create(new ModelDownloadTask(modelName, resultMap));
    }
}
