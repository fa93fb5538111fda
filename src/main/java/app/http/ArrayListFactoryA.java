/*
 * Kotlin Function0 that returns a new, empty ArrayList<String> on every call, never a shared one.
 */
package app.http;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ArrayListFactoryA implements Function0<ArrayList<String>> {
    @Override
    public ArrayList<String> invoke() {
        return new ArrayList<String>();
    }
}
