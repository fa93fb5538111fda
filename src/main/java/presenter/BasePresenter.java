package presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A controller of one part of a {@link BasePage} (the circle pages' history, special-state and
 * card parts): the page attaches it with {@link #attachTo} and detaches it with {@link #detach};
 * in between {@link #getPage()} is that page.
 */
public abstract class BasePresenter {

    @Nullable
    private BasePage page;

    /** The page this controller is attached to; null before attachTo and after detach. */
    @Nullable
    public BasePage getPage() {
        return page;
    }

    /** Attaches the controller to the page, then lets it set the page up. */
    public final void attachTo(@NonNull BasePage owner) {
        page = owner;
        onAttach(owner);
    }

    /** Lets the controller let go of the page, then forgets the page. */
    public final void detach() {
        onDetach();
        page = null;
    }

    /** The controller was attached to the page: it registers its views and listeners. */
    public abstract void onAttach(@NonNull BasePage owner);

    /** The controller is being detached from its page. */
    public abstract void onDetach();
}
