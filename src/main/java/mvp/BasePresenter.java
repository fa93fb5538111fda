package mvp;

/**
 * The root type of the app's presenters: views take it in setPresenter(BasePresenter) and cast
 * it to the contract interface (LoginActions, IPresenter, DownloadPageView …) they talk to.
 * {@link Presenter} is one.
 */
public interface BasePresenter {
}
