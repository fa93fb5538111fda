/*
 * Adapts a three-argument TriFunction to RetouchGuideManager.handleResponse by casting its
 * arguments to Integer, String and EditorData, in that order.
 */
package com.talvovex.home.tab.editor;

import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesData;

import function.TriFunction;

public final class RetouchGuideInvoker implements TriFunction {
    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return RetouchGuideManager.handleResponse((Integer) p1, (String) p2, (RetouchGuidesData.EditorData) p3);
    }
}
