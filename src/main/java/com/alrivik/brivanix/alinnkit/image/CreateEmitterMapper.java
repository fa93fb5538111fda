package com.alrivik.brivanix.alinnkit.image;

public final class CreateEmitterMapper implements zx2.h_2 {

    @Override
    public final Object apply(Object obj) {
        return xx2.l_2.d(new DynamicLoadSubscribe(obj));
    }
}
