package search.suggest.presenter;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView;
import com.alrivik.feature.searchpage.model.PageMode;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import searchstate.SearchStateListener;

/**
 * The search page's suggestion presenter: follows the page (enter, exit) and the search bar's
 * input and state, and opens the feedback page from the list's feedback button.
 */
public class AssociatePresenter extends SuggestionPresenter implements SearchStateListener {

    public AssociatePresenter(SearchAssociateWrapperView view) {
        super(view);
        view.setPresenter(this);
    }

    /** The page opens: suggestions of an earlier visit are dropped. */
    public void onEnter() {
        clear();
        setVisible(false, 0L);
    }

    /** The enter animation ended: the list shows when the input already has suggestions. */
    public void onEnterEnd() {
        if (!TextUtils.isEmpty(query) && suggestions != null && !suggestions.isEmpty()) {
            setVisible(true, 0L);
        }
    }

    /** The page left: the list is emptied and hidden. */
    public void onExit() {
        clear();
        setVisible(false, 0L);
    }

    /** The source changed: the current input is asked for again under it. */
    public void refresh() {
        String text = query;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        resetState();
        onInputChanged2(text);
    }

    /** The search bar's text changed: empty text hides the list, other text asks for suggestions. */
    public void onInputChanged(CharSequence text) {
        if (text == null || TextUtils.isEmpty(text.toString().trim())) {
            clear();
            setVisible(false, 0L);
            return;
        }
        setVisible(true, 0L);
        onInputChanged2(text);
    }

    @Override
    public void onPageModeChanged(PageMode mode) {
        view.onThemeChanged();
    }

    @Override
    public void onInputHistoryDataChanged(int size) {
        // The suggestion list shows nothing of the input history.
    }

    public void onFeedbackClick() {
        MessageBus.getInstance().sendMessage(MessageDef.OPEN_USER_FEEDBACK_WINDOW);
    }
}
