package service;

/**
 * Service of the novel module, looked up through ServiceLocator, that opens a web page by url.
 */
public interface WebService {

    void openUrl(String url);
}
