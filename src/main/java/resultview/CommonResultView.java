package resultview;

/**
 * The window of a word result, as its presenter sees it: told when the presenter takes it on and
 * when the window becomes active, inactive and is destroyed.
 */
public interface CommonResultView {

    void onAttach();

    void onResume();

    void onPause();

    void onDestroy();
}
