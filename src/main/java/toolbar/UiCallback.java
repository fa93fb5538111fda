package toolbar;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.widgets.mention.util.RangeManager;

import app.post.scope.ScopeOption;

/**
 * What the publish toolbar (ToolbarView and its listeners) tells the page it sits on.
 */
public interface UiCallback {

    /** A recommended tag was selected. */
    void notifyTagChanged();

    /** Asks the page about a tag; a removal goes ahead only when this answers true. */
    boolean confirmTag(TagInfo tagInfo);

    /** The chosen circle changed; null when it was cleared. */
    void onCircleChanged(CircleInfo circleInfo);

    /** The visible-scope option shown on the toolbar changed. */
    void onAvailableScopeChanged(ScopeOption option);

    /** The mention spans of the content, from which the post's tags are collected. */
    RangeManager getMentionManager();

    /** The user picked another scope in the scope popup. */
    void onScopeChanged();

    /** A popup opened from the toolbar was dismissed. */
    void onDialogDismissed();
}
