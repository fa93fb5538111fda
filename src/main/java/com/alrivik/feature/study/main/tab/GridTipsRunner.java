/*
 * Runnable that attaches the owner tab's editTask to the application context when run. The same
 * GridTipsEffect goes in both trailing arguments. Owner and effect are fixed at construction.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.effect.GridTipsEffect;

import appcontext.AppContextHolder;

public final class GridTipsRunner implements Runnable {
    public final BaseWordImportTab owner;
    public final GridTipsEffect tipsEffect;

    public GridTipsRunner(BaseWordImportTab baseWordImportTab, GridTipsEffect gridTipsEffect) {
        this.owner = baseWordImportTab;
        this.tipsEffect = gridTipsEffect;
    }

    @Override
    public final void run() {
        this.owner.editTask.attach(AppContextHolder.getContext(), this.tipsEffect, this.tipsEffect);
    }
}
