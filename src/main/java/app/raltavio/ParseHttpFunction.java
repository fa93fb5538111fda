/*
 * Casts its argument to ResourceData and returns what BeautyResourceViewModel.extractData yields
 * for it.
 */
package app.raltavio;

import com.bririlin.kmp_ai_studio.http.data.ResourceData;

import app.function.Function1;

public final class ParseHttpFunction implements Function1 {
        @Override
        public final Object invoke(Object obj) {
            return BeautyResourceViewModel.extractData((ResourceData) obj);
        }
    }
