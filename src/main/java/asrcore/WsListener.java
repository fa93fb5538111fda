package asrcore;

/** Told by the speech-recognition web socket: connected, a server message, failure and close. */
public interface WsListener {

    void onConnected();

    void onMessage(String message);

    void onError(int code, String message);

    void onClosed();
}
