/*
 * Kotlin no-argument callback whose invoke returns the empty panel configs built by
 * EntryPanelAdapter.
 */
package app.entry.callback;

import com.brarelor.panel.entry.EntryPanelAdapter;

import kotlin.jvm.functions.Function0;

public final class EntryPanelBlankGetter implements Function0 {
    @Override
   public final Object invoke() {
      return EntryPanelAdapter.createEmptyPanelConfigs();
   }
}
