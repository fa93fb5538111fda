package mvp;

/**
 * The common type of the app's presenters: the side of a page or window that its view reports
 * to. A view is given its presenter through BaseView.setPresenter (or setPresenter(BasePresenter),
 * as PersonalPageWindow takes a PersonalPagePresenter) and casts it to the contract interface
 * (one that extends this) it talks to.
 */
public interface Presenter extends BasePresenter {
}
