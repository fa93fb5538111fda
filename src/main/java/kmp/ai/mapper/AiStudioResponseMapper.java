/*
 * Casts the input to AiHttpResponse and converts it with BeautyLayer.pairByKey; a non-null input
 * of another type throws ClassCastException.
 */
package kmp.ai.mapper;

import app.function.UnaryFunction;

import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse;

/**
 * AI STUDIO 业务响应数据映射
 */
public final class AiStudioResponseMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return BeautyLayer.pairByKey((AiHttpResponse) obj);
    }
}
