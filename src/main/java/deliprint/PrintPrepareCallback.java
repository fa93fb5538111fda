package deliprint;

/** Told when the printer is ready to print. */
public interface PrintPrepareCallback {
    void onPrepared();
}
