package printcallback;

/**
 * Stand-in for the label printer SDK's result callback (see com.deli.print.DeliPrinter): whether
 * the step succeeded, with its data (the refused permissions, the activity result intent …).
 */
public interface ResultCallback<T> {
    void onResult(boolean success, T data);
}
