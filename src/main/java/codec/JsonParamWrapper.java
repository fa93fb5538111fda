package codec;

/** Puts a JSON text into a url parameter: percent-encoded in UTF-8 (see {@link UrlCodec}). */
public final class JsonParamWrapper {

    private JsonParamWrapper() {
    }

    public static String encode(String json) {
        return UrlCodec.encode(json);
    }
}
