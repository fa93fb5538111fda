/*
 * Click handler that calls r() on the DeliPrinter returned by u(), on every tap.
 */
package app.printer;

import android.view.View;

import com.deli.print.DeliPrinter;

public final class ResetPrinterClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        DeliPrinter.u().r();
    }
}
