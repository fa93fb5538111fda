package mapcard;

/** Makes the map feature ready for the chat's map cards, downloading it when needed. */
public interface MapCardService {

    /** Gets the map ready; {@code callback} hears whether it is. */
    void loadMapCard(Callback callback);

    /** Hears whether the map feature is ready. */
    interface Callback {

        void onSuccess();

        void onError(int code, String msg);
    }
}
