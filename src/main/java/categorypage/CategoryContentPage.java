package categorypage;

import android.view.View;

import lifecycle.DataMap;
import stateview.StateView;
import template.TemplateDecorateView;

/**
 * One category's content page in the community's category containers: its view, the page
 * selected / destroyed events, and the extra params, state view and template decoration the
 * container hands it.
 */
public interface CategoryContentPage {

    View getView();

    void onPageSelected();

    void onPageDestroy();

    void setExtraParams(DataMap params);

    void setStateView(StateView stateView);

    void setTemplateDecorateView(TemplateDecorateView templateDecorateView);
}
