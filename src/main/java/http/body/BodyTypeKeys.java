/*
 * Creates one shared attribute key at class load, named for the body type and typed by TypeInfo,
 * and exposes it through a getter.
 */
package http.body;

import io.ktor.util.AttributeKey;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import org.jetbrains.annotations.NotNull;

import typeinfo.TypeInfo;

public final class BodyTypeKeys {
    @NotNull
    private static final AttributeKey<TypeInfo> bodyTypeKey;

    static {
        KClass orCreateKotlinClass = Reflection.getOrCreateKotlinClass(TypeInfo.class);
        KType kType = null;
        // If the full Kotlin type cannot be built, the key's TypeInfo keeps only the class, with a
        // null type.
        try {
            kType = Reflection.typeOf(TypeInfo.class);
        } catch (Throwable unused) {
        }
        bodyTypeKey = new AttributeKey<>("BodyTypeAttributeKey", new TypeInfo(orCreateKotlinClass, kType));
    }

    @NotNull
    public static final AttributeKey<TypeInfo> getBodyTypeKey() {
        return bodyTypeKey;
    }
}
