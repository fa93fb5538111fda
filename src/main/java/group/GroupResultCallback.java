package group;

/**
 * The answer to a quick-transfer group query: the result as a JSON string, or an error message.
 * Exactly one of the two is called.
 */
public interface GroupResultCallback {

    void onSuccess(String json);

    void onError(String message);
}
