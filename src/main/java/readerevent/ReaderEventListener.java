package readerevent;

/**
 * Hears the novel reader open and close, as the reader business holder hands it on: once when
 * the reader is set up, each time a book opens in it and when it exits.
 */
public interface ReaderEventListener extends AiFullscreenDetectedResult {

    void onDalmeRiaInit();

    void onDalmeRiaOpen();

    void onDalmeRiaExit();
}
