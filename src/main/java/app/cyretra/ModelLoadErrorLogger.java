package app.cyretra;

import android.util.Log;

public final class ModelLoadErrorLogger implements functions.ErrorConsumer {
    @Override
    public final void accept(Object throwable) {
        // Casts to Throwable and logs the full stack trace under the CyreTraTabManager tag.
        Log.e("CyreTraTabManager", "loadCyreTraModel " + Log.getStackTraceString((Throwable) throwable));
    }
}
