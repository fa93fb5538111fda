package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import app.function.k_2;

import kotlin.Unit;

public final class BackupBooleanCallback implements k_2 {
    public BackupBooleanCallback() {
    }

    @Override
    public final Object invoke(Object value) {
        ((Boolean) value).booleanValue();
        return Unit.INSTANCE;
    }
}
