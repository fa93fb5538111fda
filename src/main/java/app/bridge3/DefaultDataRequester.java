/*
 * Exposes one shared DataRequester that passes each request to a delegate taken from
 * ShareStatsProvider when the instance is built. A handler held in the static hook field can take
 * the call instead, and it receives this object and every argument.
 */
package app.bridge3;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultDataRequester implements DataRequester {
   @NotNull
   public static final DefaultDataRequester INSTANCE = new DefaultDataRequester();
   private static transient ISurgeon $surgeonFlag;
   private final DataRequester delegate;

   private DefaultDataRequester() {
      // The delegate is read only once, here; the final field keeps that requester for the life of
      // INSTANCE.
      this.delegate = ShareStatsProvider.INSTANCE.getShareStats();
   }

   @Nullable
   @Override
   public Object request(@NotNull String url, @NotNull Map<String, ? extends Object> params, @NotNull Continuation<? super Map<String, ? extends Object>> callback) {
      // The field is read once into a local, so the support check and the dispatch use the same
      // handler.
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1")) {
         Object[] surgeon$arguments = new Object[]{this, url, params, callback};
         return surgeon.surgeon$dispatch("1", surgeon$arguments);
      } else {
         return this.delegate.request(url, params, callback);
      }
   }
}
