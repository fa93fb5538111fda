/*
 * Holds a single anonymous-subclass instance, created when the class loads and returned by
 * getTypeKey, so every caller gets the same object.
 */
package app.reflect2;

import kotlin.reflect.jvm.internal.impl.load.java.l_2;

import org.jetbrains.annotations.NotNull;

public final class TypeKeys {

    @NotNull
    private static final kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<l_2> typeKey =
            new kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<l_2>() {
    };

    @NotNull
    public static final kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<l_2> getTypeKey() {
        return typeKey;
    }

}
