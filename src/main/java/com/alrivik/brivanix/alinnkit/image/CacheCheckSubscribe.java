package com.alrivik.brivanix.alinnkit.image;

import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;
import xx2.m_2;

public final class CacheCheckSubscribe implements xx2.n_2 {

    public final String path;

    public CacheCheckSubscribe(String path) {
        this.path = path;
    }

    @Override
    public final void a(m_2 emitter) {
        String path = this.path;
        if (StringUtils2.isEmpty(path)) {
            emitter.onNext(null);
            emitter.onComplete();
        }
        ThreadManager.post(2, new ChatEntryManager(path, emitter));
    }
}
