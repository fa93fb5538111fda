/*
 * Kotlin Function0 that builds a new Gson on each invoke; the Gson parses leniently and writes
 * null fields instead of dropping them.
 */
package player.lifecycle;

import com.google.gson.GsonBuilder;

import kotlin.jvm.functions.Function0;

public final class GsonFactory implements Function0 {
    public GsonFactory() {
    }

    @Override
    public final Object invoke() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gsonBuilder.serializeNulls();
        return gsonBuilder.create();
    }
}
