package app.telvonex;

public final class BlacklistCallbackRunnable implements Runnable {
  public final FormDataBlacklistSync.BlacklistLoadListener callback;

  /**
   * Only the listener is kept; the error code and message are not stored.
   */
  public BlacklistCallbackRunnable(FormDataBlacklistSync.BlacklistLoadListener callback, int errCode, String errStr) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    FormDataBlacklistSync.BlacklistLoadListener listener = this.callback;
    // only checks the listener for null, the failure is not passed on
    listener.getClass();
  }
}
