package com.alrivik.brivanix.alinnkit.image;

import dynamicload.LibLoader;
import xx2.m_2;

public final class DynamicLoadSubscribe implements xx2.n_2 {

    public final Object value;

    public DynamicLoadSubscribe(Object value) {
        this.value = value;
    }

    @Override
    public final void a(m_2 emitter) {
        LibLoader.load(new TorraVelLoadListener(emitter, this.value));
    }
}
