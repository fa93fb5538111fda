package com.alrivik.feature.player.ui.center;

import android.content.Context;

import com.alrivik.feature.player.ui.view.toastv2.MemberBasicToastView;

import kotlin.jvm.functions.Function0;

/**
 * Builds a new MemberBasicToastView on every invoke; nothing is cached.
 */
public final class MemberToastFactory implements Function0 {

    public final Context context;

    public MemberToastFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new MemberBasicToastView(context);
    }
}
