/*
 * View contract for a save card: it exposes its Android View and layout size, binds two texts and
 * three flags, and accepts a save click listener and loading text.
 */
package reward.view;

import android.view.View;

public interface SaveCardView {

    View asView();

    int getLayoutHeight();

    int getLayoutWidth();

    boolean isRewardStyle();

    void bind(String primaryText, String secondaryText, boolean firstOption, boolean secondOption, boolean thirdOption);

    void setSaveToClickListener(View.OnClickListener saveClickListener);

    void setLoadingData(String text);

}
