/*
 * Template "SearchSuggestLocalItemMore" draws a centred row reading "查看全部（n）" with a trailing
 * icon, where n is the Integer bound to it. The row is built in code rather than inflated: a 42dp
 * LinearLayout holding a bold 14dp label and the icon. Tapping asks the dispatched ShelfManager to
 * show all local books and logs an "associate_shelf_bk_more_clk" click. setTemplateData only
 * changes the label and posts onSkinUpdate to reapply colours.
 */
package com.norveza.platform.search.template;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import attach.ViewAttachRegistry;

import observer.ObserverManager;

import app.service.api.EventService;

import shelf.ShelfManager;

import locator.ServiceLocator;

public class SearchSuggestLocalBookMoreTemplate extends BaseTemplate<TemplateContainerData<Integer>> {
    @NonNull
    @Override
    public Object getTemplateName() {
        // Must equal the "SearchSuggestLocalItemMore" key that SearchTemplateRegistry maps to
        // Integer.
        return "SearchSuggestLocalItemMore";
    }

    @NonNull
    @Override
    protected TemplateView<Integer> createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchSuggestLocalBookMoreView(ViewAttachRegistry.wrapContext(inflater.getContext()));
    }

    public static class SearchSuggestLocalBookMoreView extends BaseTemplateView {

        private TextWidget textWidget;
        private ImageWidget iconWidget;

        public SearchSuggestLocalBookMoreView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            LinearLayout rootView = new LinearLayout(context);
            rootView.setGravity(Gravity.CENTER);
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, rootView, 0, 0, 0, 0);
            // The height is set after addViewWithPadding because the layout params exist only once
            // the row is added.
            rootView.getLayoutParams().height = DensityUtils.dip2px(context, 42f);

            // Set once at creation, the listener reads getContainerData at tap time, so it reports
            // whatever data is bound when tapped.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShelfManager shelfManager = ObserverManager.dispatch(ShelfManager.class);
                    shelfManager.onShowAllLocalBooks();

                    // A null container skips only the event; the shelf call has already run.
                    TemplateContainerData<Integer> data = getContainerData();
                    if (data != null) {
                        String scene = data.getPageKey();
                        EventService eventService = ServiceLocator.get(EventService.class);
                        if (eventService != null) {
                            eventService.trackClick(scene, scene, "associate_shelf_bk_more_clk", data.getStatParams());
                        }
                    }
                }
            });

            textWidget = new TextWidget(context);
            textWidget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textWidget.getPaint().setFakeBoldText(true);
            // This first colour is applied again, along with the icon tint, each time onSkinUpdate
            // runs.
            textWidget.setTextColor(getResources().getColor(R.color.CO1));
            rootView.addView(textWidget);

            iconWidget = new ImageWidget(context);
            iconWidget.setImageResource(R.drawable.search_suggest_local_more);
            rootView.addView(iconWidget);
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            Integer count = (Integer) data;
            // A count of 12 gives "查看全部（12）"; a null count is concatenated as "null".
            textWidget.setText("查看全部（" + count + "）");
            post(this::onSkinUpdate);
        }

        @Override
        public void setPosition(int screenPosition) {

        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            textWidget.setTextColor(getResources().getColor(R.color.CO1));
            // The icon is tinted with no FeatureSwitch check, unlike the suggestion row's icons.
            iconWidget.setColorFilter(getContext().getResources().getColor(R.color.CO1));
        }
    }
}
