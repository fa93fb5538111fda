/*
 * Binds a SmartStream, a flag and a text value so that each invoke passes them, with its argument
 * cast to kotlinx.serialization.json.t_2, to SmartStreamUtil.putPlayerOptions$lambda$0 and returns
 * that result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream;

import function.UnaryFunction;

public final class SmartStreamJsonMapper implements UnaryFunction {
    public final SmartStream smartStream;
    public final boolean flag;
    public final String text;

    public SmartStreamJsonMapper(SmartStream smartStream, boolean flag, String text) {
        this.smartStream = smartStream;
        this.flag = flag;
        this.text = text;
    }

    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return SmartStreamUtil.putPlayerOptions$lambda$0(this.smartStream, this.flag, this.text, (kotlinx.serialization.json.t_2) obj);
    }
}
