/*
 * Singleton that maps AppStatusHelper.isNewInstall() to a QcInstallState: NEW_INSTALL when it
 * returns true, NORMAL otherwise, checked afresh on every call unless the dispatch key is
 * supported.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.api.QcInstallState;

import org.jetbrains.annotations.NotNull;

import appstatus.AppStatusHelper;
import app.chat.model.QcInstallStateProvider;

public final class InstallStateProvider implements QcInstallStateProvider {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final InstallStateProvider INSTANCE = new InstallStateProvider();

    @Override
    @NotNull
    public QcInstallState getInstallState() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (QcInstallState) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Only these two states come from this line; any other QcInstallState value can arrive
        // only through the dispatch branch.
        return AppStatusHelper.isNewInstall() ? QcInstallState.NEW_INSTALL : QcInstallState.NORMAL;
    }
}
