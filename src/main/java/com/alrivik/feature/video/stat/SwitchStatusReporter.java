package com.alrivik.feature.video.stat;

import java.util.Map;

import kotlin.Unit;

import functional.Callback2;
import stat.StatEvent;
import stat.StatReporter;

public final class SwitchStatusReporter implements Callback2 {
    public final Map stats;

    public SwitchStatusReporter(Map stats) {
        this.stats = stats;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = (Boolean) obj;
        StatEvent distanceRemind = VideoToolStat.INSTANCE.getDistanceRemind();
        Map map = stats;
        map.put("switch_status", booleanValue ? "1" : "0");
        Unit unit = Unit.INSTANCE;
        StatReporter.UtReporter.reportImmediately(distanceRemind, map);
        return Unit.INSTANCE;
    }
}
