package audiosdk;

/** Where the audio module writes its error log; the app plugs in its own logger. */
public interface AudioLog {

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable e);
}
