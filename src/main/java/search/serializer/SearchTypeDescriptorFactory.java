package search.serializer;

import com.bririlin.kmp_ai_studio.search.bean.SearchType;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.EnumsKt;

/**
 * Creates the enum serializer for SearchType. It pairs the constants in values() order with the
 * serial names "user", "article" and "history", and uses no annotations.
 */
public final class SearchTypeDescriptorFactory implements Function0 {

    @Override
    public final Object invoke() {
        return EnumsKt.createAnnotatedEnumSerializer("com.bririlin.kmp_ai_studio.search.bean.SearchType", SearchType.values(), new String[]{"user", "article", "history"}, new Annotation[][]{null, null, null}, null);
    }
}
