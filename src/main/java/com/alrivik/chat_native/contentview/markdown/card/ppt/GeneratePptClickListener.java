/*
 * Handles a click on an outline card's generate button. It does not generate right away. It first
 * asks the holder's pre-check manager to check the GeneratePpt scene, and the check's answer is
 * passed to handleGenerateResult. Only a true answer calls generatePpt on the holder and records a
 * "生成PPT" action_button stat. The base listener gets 1500L, like the other outline listeners.
 */
package com.alrivik.chat_native.contentview.markdown.card.ppt;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.ElvoLiaOutlineData;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

import functional.Callback2;

import kotlin.Unit;

import precheck.PreCheckManager;
import precheck.PreCheckScene;

public final class GeneratePptClickListener extends ViewDimens.BaseClickListener {
    // Hotpatch hook: supported methods are dispatched to the patch.
    private static transient ISurgeon $surgeonFlag;
    final ElvoLiaOutlineCardHolder holder;
    final ElvoLiaOutlineData data;

    GeneratePptClickListener(ElvoLiaOutlineCardHolder holder, ElvoLiaOutlineData data) {
        super(1500L);
        this.holder = holder;
        this.data = data;
    }

    /**
     * When result is false, nothing is generated or logged. It returns Unit.INSTANCE because the
     * Callback2 used as the check's callback must return a value.
     */
    public static Unit handleGenerateResult(ElvoLiaOutlineCardHolder holder, ElvoLiaOutlineData data, boolean result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Unit) surgeon.surgeon$dispatch("2", new Object[]{holder, data, result});
        }
        if (result) {
            ElvoLiaOutlineCardHolder.generatePpt(holder, data);
            ElvoLiaOutlineCardHolder.statClick(holder, "生成PPT", "action_button");
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        // The holder is held in a local so the lambda passes the same holder that started the
        // check.
        ElvoLiaOutlineCardHolder elvoLiaOutlineCardHolder = this.holder;
        // The holder's pre-check is its chat's login check; a null Boolean from the check would
        // throw when unboxed.
        elvoLiaOutlineCardHolder.getPreCheckManager().requestCheck(PreCheckScene.GeneratePpt.INSTANCE, null, (Callback2<Boolean, Unit>) (value) -> {
            return handleGenerateResult(elvoLiaOutlineCardHolder, this.data, value);
        });
    }
}
