/*
 * Kotlin no-argument callback whose invoke returns EntryPanel's input text size, boxed as an
 * Object.
 */
package app.entry.callback;

import com.brarelor.panel.entry.EntryPanel;

import kotlin.jvm.functions.Function0;

public final class EntryPanelGetter implements Function0 {
    @Override
   public final Object invoke()
   {
      return EntryPanel.getInputTextSize();
   }
}
