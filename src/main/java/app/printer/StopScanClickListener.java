/*
 * Click handler that calls E() on the DeliPrinter returned by u(). If the printer throws
 * NoInitException, it logs the message under the DeliPrinter tag instead of letting it escape.
 */
package app.printer;

import android.util.Log;
import android.view.View;

import com.deli.print.DeliPrinter;
import com.deli.print.exception.NoInitException;

public final class StopScanClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        try {
            DeliPrinter.u().E();
        } catch (NoInitException e) {
            StringBuilder sb = new StringBuilder("stopScan error : ");
            sb.append(e.getMessage());
            Log.e("DeliPrinter", sb.toString());
        }
    }
}
