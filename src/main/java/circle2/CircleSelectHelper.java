/*
 * Drives a circle-picking list shown inside a dialog: it registers a full-width "no circle" row,
 * styles the list items, and turns each tap into a selection or a clearing on the listener held by
 * the dialog builder. setDialog should be called before taps happen, since taps close that dialog
 * when they finish. A circle tap by a logged-in user is the exception: it goes through a join
 * dialog first, and only that dialog's callback selects the circle and closes the picker.
 */
package circle2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemConfig;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.community.quark.home.HomeSwitch;
import com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle.ChooseCircleDialogs;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;

import community.choosecircle.NoCircleViewHolder;
import community.circle.CircleJoinDialog;
import community.newpost.NewPostStat;

import login.LoginChecker;

import java.util.List;

public class CircleSelectHelper {
    private final CircleJoinDialog confirmHelper;
    private final ChooseCircleDialogs.ChooseCircleDialogBuilder circleSource;
    private final Context context;
    private Dialog dialog;
    private VerticalCircleListWidget listWidget;

    public CircleSelectHelper(@NonNull Context context, @NonNull CircleCategory circleCategory, @NonNull ChooseCircleDialogs.ChooseCircleDialogBuilder chooseCircleDialogBuilder) {
        this.context = context;
        this.circleSource = chooseCircleDialogBuilder;
        // The join dialog is created once per helper and reused for every circle tap.
        this.confirmHelper = new CircleJoinDialog();
    }

    /**
     * Builds the row for view type 1, the type that bindListWidget registers this factory under.
     */
    public static VerticalCircleListWidget.CircleViewHolder createEmptyView(CircleSelectHelper circleSelectHelper, ViewGroup viewGroup, CircleItemConfig circleItemConfig) {
        View view = LayoutInflater.from(circleSelectHelper.context).inflate(R.layout.qk_circle_no_select_view, null);
        Context parentContext = viewGroup.getContext();
        int defaultValue = AndroidUtils.DEFAULT_VALUE;
        // Inflating with a null parent drops the layout's root size, so full width and a 62dp
        // height are set here, converted with the parent's display density.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parentContext, 62.0F)));
        return new NoCircleViewHolder(view);
    }

    public void setDialog(Dialog dialog2) {
        this.dialog = dialog2;
    }

    public void bindListWidget(VerticalCircleListWidget verticalCircleListWidget) {
        this.listWidget = verticalCircleListWidget;
        verticalCircleListWidget.registerViewFactory(1, (viewGroup, itemConfig) -> createEmptyView(this, viewGroup, itemConfig));
        CircleItemConfig circleItemConfig = new CircleItemConfig();
        circleItemConfig.setClickable(true);
        circleItemConfig.setHighlighted(true);
        circleItemConfig.setStyle(0);
        circleItemConfig.setTitle("选择圈子");
        this.listWidget.setCircleItemViewCustomParams(circleItemConfig);
        this.listWidget.setPullRefreshEnabled(false);
        // A tap when the builder has no listener does nothing but dismiss the dialog below.
        this.listWidget.setOnCircleListItemClickListener(circleListItem -> {
            ChooseCircleDialogs.ChooseCircleListener listener = this.circleSource.getListener();
            if (listener != null) {
                // The no-circle row is matched by identity with the shared sentinel item.
                if (circleListItem == NoCircleViewHolder.NO_CIRCLE_ITEM) {
                    NewPostStat.reportRefuseClick();
                    listener.onCleared();
                } else {
                    Object obj = circleListItem.data;
                    if (obj instanceof CircleInfo) {
                        NewPostStat.reportCircleClick();
                        CircleInfo circleInfo = (CircleInfo) circleListItem.data;
                        // For a logged-in user the picker stays open here: the early return skips
                        // the dismissal below, and selection plus dismissal happen only if the
                        // join dialog calls back.
                        if (LoginChecker.isLoggedIn()) {
                            CircleJoinDialog.CircleJoinCallback joinCallback = () -> {
                                listener.onSelected(circleInfo);
                                Dialog currentDialog = this.dialog;
                                if (currentDialog != null) {
                                    currentDialog.dismiss();
                                }
                            };
                            this.confirmHelper.showJoinDialog(this.context, circleInfo, joinCallback);
                            return;
                        }
                        // A logged-out user selects the circle at once, with no join step.
                        listener.onSelected(circleInfo);
                    } else {
                        // Items whose data is not a CircleInfo are treated like the no-circle row.
                        NewPostStat.reportRefuseClick();
                        listener.onCleared();
                    }
                }
            }
            Dialog currentDialog = this.dialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        });
    }

    /**
     * Puts the no-circle sentinel at index 0 only when the builder already holds a chosen circle,
     * so the user can clear it; with none chosen the list is left unchanged.
     */
    public void addNoCircleItem(@NonNull List<VerticalCircleListWidget.CircleListItem> list) {
        if (this.circleSource.getCircleInfo() != null) {
            HomeSwitch.isEnabled();
            list.add(0, NoCircleViewHolder.NO_CIRCLE_ITEM);
        }
    }
}
