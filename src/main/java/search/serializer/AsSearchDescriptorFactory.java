package search.serializer;

import com.bririlin.kmp_ai_studio.search.bean.SuggestItem;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

/**
 * Builds the kotlinx polymorphic serializer for the whole SuggestItem hierarchy, with serial name
 * "com.bririlin.kmp_ai_studio.search.bean.AsSearch". It covers the article Full and Brief
 * subclasses plus UserSuggestItem. Each subclass is paired by array index with its companion
 * serializer, so both arrays must keep the same order and length.
 */
public final class AsSearchDescriptorFactory implements Function0 {

    @Override
    public final Object invoke() {
        KClass baseClass = Reflection.getOrCreateKotlinClass(SuggestItem.class);
        KClass[] subclasses = {Reflection.getOrCreateKotlinClass(SuggestItem.ArticleSuggestItem.Full.class), Reflection.getOrCreateKotlinClass(SuggestItem.ArticleSuggestItem.Brief.class), Reflection.getOrCreateKotlinClass(SuggestItem.UserSuggestItem.class)};
        KSerializer[] serializers = {SuggestItem.ArticleSuggestItem.Full.Companion.serializer(), SuggestItem.ArticleSuggestItem.Brief.Companion.serializer(), SuggestItem.UserSuggestItem.Companion.serializer()};
        Annotation[] annotationArr = new Annotation[0];
        return new SealedClassSerializer<>("com.bririlin.kmp_ai_studio.search.bean.AsSearch", baseClass, subclasses, serializers, annotationArr);
    }
}
