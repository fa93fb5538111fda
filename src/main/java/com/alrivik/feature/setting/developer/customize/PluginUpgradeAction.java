package com.alrivik.feature.setting.developer.customize;

import com.uc.pars.api.Pars;

import java.util.ArrayList;

import devsetting.DebugAction;

public final class PluginUpgradeAction implements DebugAction {
    @Override
    public final void execute() {
        ArrayList arrayList = new ArrayList();
        Pars.checkUpgrade(arrayList);
    }
}
