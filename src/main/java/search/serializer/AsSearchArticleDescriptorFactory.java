package search.serializer;

import com.bririlin.kmp_ai_studio.search.bean.SuggestItem;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

/**
 * Builds the kotlinx polymorphic serializer for SuggestItem.ArticleSuggestItem, with serial name
 * "com.bririlin.kmp_ai_studio.search.bean.AsSearch.AsSearchArticle". It covers the Full and Brief
 * subclasses. The subclass and serializer arrays are matched by position, so adding a subclass
 * means adding its serializer at the same index.
 */
public final class AsSearchArticleDescriptorFactory implements Function0 {

    @Override
    public final Object invoke() {
        KClass baseClass = Reflection.getOrCreateKotlinClass(SuggestItem.ArticleSuggestItem.class);
        KClass[] subclasses = {Reflection.getOrCreateKotlinClass(SuggestItem.ArticleSuggestItem.Full.class), Reflection.getOrCreateKotlinClass(SuggestItem.ArticleSuggestItem.Brief.class)};
        KSerializer[] serializers = {SuggestItem.ArticleSuggestItem.Full.Companion.serializer(), SuggestItem.ArticleSuggestItem.Brief.Companion.serializer()};
        Annotation[] annotationArr = new Annotation[0];
        return new SealedClassSerializer<>("com.bririlin.kmp_ai_studio.search.bean.AsSearch.AsSearchArticle", baseClass, subclasses, serializers, annotationArr);
    }
}
