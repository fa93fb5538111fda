/*
 * RunnableEx task that, unless the hook takes key "1", reads the argument stored on it and hands
 * it to onResultListLoaded of the tab manager given at construction.
 */
package com.alrivik.feature.study.main.homework.correct;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class HomeworkCorrectTabManager$3 extends ThreadManager.RunnableEx<List<String>> {
    private static transient ISurgeon $surgeonFlag;
    final HomeworkCorrectTabManager tabManager;

    HomeworkCorrectTabManager$3(HomeworkCorrectTabManager tabManager) {
        super();
        this.tabManager = tabManager;
    }

    @Override
    public void run() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[] {this});
            return;
        }
        // The cast is unchecked. Whatever getArg returns, including null, is passed on unchanged.
        List<String> resultList = (List<String>) getArg();
        this.tabManager.onResultListLoaded(resultList);
    }
}
