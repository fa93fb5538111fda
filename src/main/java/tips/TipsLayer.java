package tips;

import android.view.View;

/** Where tips bubbles are shown: over a page, pointing at an anchor view of it. */
public interface TipsLayer {

    void showTips(View anchor, TipsView tipsView);

    void removeTips(TipsView tipsView);
}
