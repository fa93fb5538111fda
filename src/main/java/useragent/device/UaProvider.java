package useragent.device;

/** Gives the web core the user agent to load a page with. */
public interface UaProvider {

    /** The user agent for the url; null keeps the core's default. */
    String getUserAgent(String url);
}
