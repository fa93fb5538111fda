package binding;

/**
 * A content view that restyles itself when the theme changes.
 */
public interface BindableView {

    void onThemeChanged();
}
