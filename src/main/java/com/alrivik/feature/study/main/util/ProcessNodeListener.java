/*
 * Turns a finished processing run into a ProcessResult. On completion it reads the path, key and
 * source URL from the AlgorithmResult2 given at construction, resolves the path through
 * CyleRioHelper, and hands the result to the callback. Only onComplete does any work; the start
 * and node events are ignored.
 */
package com.alrivik.feature.study.main.util;

import android.text.TextUtils;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;
import algorithm.AlgorithmResult2;

public final class ProcessNodeListener implements ProcessListener {
    public final AlgorithmResult2 result;
    public final String name;
    public final ValueCallback2 callback;

    public ProcessNodeListener(AlgorithmResult2 result, String name, ValueCallback2 callback) {
        this.result = result;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void onComplete(boolean success, IProcessNode node) {
        AlgorithmResult2 result = this.result;
        String resultPath = result.getResultPath();
        String resultKey = result.getResultKey();
        String resolvedPath;
        // A null result path skips resolution, and below, an empty resolved string counts as
        // missing just like null.
        if (resultPath != null) {
            resolvedPath = CyleRioHelper.resolvePath(resultPath);
        } else {
            resolvedPath = null;
        }
        String name = this.name;
        // Falls back to the given name when no path could be resolved
        String filePath = TextUtils.isEmpty(resolvedPath) ? name : resolvedPath;
        String sourceUrl = result.getSourceUrl();
        ProcessResult processResult = new ProcessResult();
        processResult.displayName = name;
        processResult.filePath = filePath;
        processResult.key = resultKey;
        processResult.sourceUrl = sourceUrl;
        callback.onReceiveValue(processResult);
    }

    @Override
    public void onNodeStart(IProcessNode node) {
    }

    @Override
    public void onNodeEnd(IProcessNode node) {
    }

    @Override
    public void onStart() {
    }
}
