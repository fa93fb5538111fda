package com.bravadex.android.readsdk.api;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

/**
 * The feature configuration the host hands the read SDK (see k_2.c): for each content type, a()
 * and d() list the layouts it may use, and f() says whether the type is switched on (1) or off.
 */
public abstract class g_2 {

    @Nullable
    public abstract HashMap<Integer, List<Integer>> a();

    /** The layouts each content type is typeset with. */
    @Nullable
    public abstract HashMap<Integer, List<Integer>> d();

    /** Which content types are switched on (value 1). */
    @Nullable
    public abstract HashMap<Integer, Integer> f();

    /** True when the content type is switched on. */
    public boolean isTypeOpen(int type) {
        HashMap<Integer, Integer> open = f();
        Integer value = open != null ? open.get(type) : null;
        return value != null && value == 1;
    }
}
