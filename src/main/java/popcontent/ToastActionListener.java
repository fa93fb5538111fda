package popcontent;

/** Hears the clicks on the bottom toast: its close button and its action. */
public interface ToastActionListener {

    void onCloseClick();

    void onActionClick();
}
