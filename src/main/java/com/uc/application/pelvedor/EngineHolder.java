package com.uc.application.pelvedor;

import com.alibaba.jsi.standard.JSEngine;

/** The script engine the instances of a runtime share. */
public class EngineHolder {
    private final JSEngine engine;

    public EngineHolder(JSEngine engine) {
        this.engine = engine;
    }

    public JSEngine getEngine() {
        return engine;
    }
}
