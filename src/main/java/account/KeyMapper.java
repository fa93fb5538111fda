package account;

/**
 * Maps a key of the reader's services (an API name) to what the app uses for it, such as the
 * service URL; set on {@link AccountManager2} when the reader starts.
 */
public interface KeyMapper {

    String map(String key);
}
