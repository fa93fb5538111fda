package mvp;

/**
 * The root type of the app's MVP views (windows, float views, panels): the presenter is handed to
 * the view, which keeps it cast to the contract interface it talks to.
 */
public interface BaseShareListener {

    void setPresenter(BasePresenter presenter);
}
