/*
 * Builds the bottom bar of the topic editing screen: a title with the selected-question count, a
 * select-all toggle, a row of option item views, a select-all text button and one action button,
 * all created in code. bindModel connects it to the view model. Page changes choose which
 * ImageEditHelper's live data feeds the select-all flags, the count live data drives the title,
 * the button state and item dimming, and clicks post StudyMainEvent objects to the topic view
 * model's actions. The fields allSelected and selectable are written both by liveObserver and by
 * the select-all row's click handler.
 */
package com.alrivik.feature.study.edit.topic;

import app.paper.topic.PaperTopicBuilder;
import cylerio.ImageEditHelper;
import app.study.cylerio.TopicViewModel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.view.AbstractBottomPanel;
import com.alrivik.feature.study.edit.view.BottomPanel;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.ui.resource.ResourceUtil;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.DimenUtil;

import listener.SafeClickListener;

public class TopicBottomPanel extends AbstractBottomPanel {

    /**
     * A static shared instance. Because it is locked, updateCount dims it when the count drops to
     * zero, while the page-change logic in bindModel leaves it untouched.
     */
    public static TopicOption ADD_WRONG_OPTION = new TopicOption("加错题本", R.drawable.paper_edit_topic_add_wrong, Action.ACTION_ADD_WRONG).setLocked(true);
    /**
     * Because it is disabled and unlocked, bindModel highlights it on paper preview pages and dims
     * it on other pages. updateCount also highlights it whenever the count is positive.
     */
    public static TopicOption MANUAL_SELECT_OPTION = new TopicOption("手动框题", R.drawable.edit_window_topic_manual_select, Action.ACTION_MANUAL_CROP).setEnabled(false);

    /**
     * Copied from the constructor argument; its order sets the left-to-right order of item views
     * in the bottom row.
     */
    private final List<TopicOption> items = new ArrayList<>();
    private final PanelView panelView;
    /**
     * TopicOption defines no equals or hashCode, so views are keyed by instance. If the same
     * option appears twice, the second put replaces the first entry, and the first view stays in
     * the layout without being tracked here.
     */
    private final LinkedHashMap<TopicOption, ItemView> itemViews;
    /**
     * A null builder resets both flags and unchecks the icon. Otherwise allSelected comes from
     * areAllItemsValid, and selectable is true only when the builder's layout has at least one
     * item.
     */
    private final Observer<PaperTopicBuilder> liveObserver = new Observer<PaperTopicBuilder>() {
        @Override
        public void onChanged(PaperTopicBuilder builder) {
            if (builder == null) {
                allSelected = false;
                selectable = false;
                panelView.setChecked(false);
            } else {
                allSelected = builder.areAllItemsValid();
                selectable = !builder.getLayout().items.isEmpty();
                panelView.setChecked(allSelected);
            }
        }
    };

    private TopicViewModel editor;
    private ImageEditHelper currentSource;
    /**
     * Mirrors the check icon; flipped by the select-all row and overwritten by every builder
     * update.
     */
    private boolean allSelected;
    /**
     * Gates the select-all row, so taps do nothing until a builder with items has been seen.
     */
    private boolean selectable;

    private @interface Action {
        int ACTION_ADD_WRONG = 0;
        int ACTION_MANUAL_CROP = 1;
        int ACTION_CANCEL_SELECTED = 2;
        int ACTION_TOPIC_REGROUP = 3;
    }

    /**
     * A null list leaves items empty, so the panel shows no option views. itemViews must be
     * assigned before PanelView is built, because PanelView's constructor fills that map.
     */
    public TopicBottomPanel(Context context, BottomPanel.Type type, List<TopicOption> items) {
        super(context, type);
        if (items != null) {
            this.items.addAll(items);
        }

        itemViews = new LinkedHashMap<>();
        panelView = new PanelView(context);
    }

    @Override
    public void bindModel(CyleRioViewModel resultViewModel) {
        // Stored first so that dispatchAction, which returns early while editor is null, works for
        // any click after binding.
        editor = resultViewModel.getTopicViewModel();

        resultViewModel.getPageIndexLive().observe(this, pair -> {
            BasePreviewViewModel<PaperResultPage> preview = resultViewModel.getCurrentItem();
            // Detaches from the previous helper before choosing the new one, so a stale page can
            // no longer change the select-all flags.
            if (currentSource != null) {
                currentSource.getLiveData().removeObserver(liveObserver);
            }
            // On paper preview pages the helper becomes the source, and options that are disabled
            // but not locked are highlighted.
            if (preview instanceof PaperImagePreviewViewModel) {
                currentSource = ((PaperImagePreviewViewModel)preview).getImageEditHelper();
                for (TopicOption item : items) {
                    ItemView itemView = itemViews.get(item);
                    if (itemView != null && !item.isEnabled() && !item.isLocked()) {
                        itemView.highlight();
                    }
                }
            } else {
                // Non-paper pages have no builder. Calling the observer with null clears both
                // flags and unchecks the icon, and the same disabled, unlocked options are dimmed.
                currentSource = null;
                liveObserver.onChanged(null);
                for (TopicOption item : items) {
                    ItemView itemView = itemViews.get(item);
                    if (itemView != null && !item.isEnabled() && !item.isLocked()) {
                        itemView.dim();
                    }
                }
            }
            // LiveData sends its latest value to a new observer once the owner is active, so the
            // flags match the new page without waiting for a change.
            if (currentSource != null) {
                currentSource.getLiveData().observe(TopicBottomPanel.this, liveObserver);
            }

        });

        // Bound to the edit context's lifecycle owner rather than to this panel, so count updates
        // follow that owner's lifecycle.
        resultViewModel.getTopicViewModel().getCountLiveData().observe(
                resultViewModel.getEditContext().getLifecycleOwner(),
                panelView::updateCount);
        // Closes the panel by setting the panel type to NULL, then posts a menu event tagged with
        // this panel's stat name.
        panelView.getSelectAllText().setOnClickListener(v -> {
            resultViewModel.getBottomPanelType().setValue(BottomPanel.Type.NULL);

            Map<String, String> record = Collections.singletonMap("panel", type.getStatName());
            CameraEventHub.StudyMainEvent event = new CameraEventHub.StudyMainEvent();
            event.setSource("menu");
            event.addParams(CameraEventHub.StudyMainEvent.PARAMS, record);
            resultViewModel.getTopicViewModel().getMenuAction().post(event);
        });
        panelView.getSelectAllRow().setOnClickListener(v -> {
            // Taps are ignored while the current page has no selectable items.
            if (!selectable) return;

            // Toggles locally before the event is posted. For example, with allSelected false a
            // tap sets it true, shows the selected icon and posts result "selected". A later
            // builder update can overwrite this through liveObserver.
            boolean selectAll = !allSelected;
            allSelected = selectAll;
            panelView.setChecked(allSelected);

            Map<String, String> record = Collections.singletonMap("panel", type.getStatName());
            String result = selectAll ? "selected" : "no";
            CameraEventHub.StudyMainEvent event = new CameraEventHub.StudyMainEvent(null, result);
            event.setSource("menu");
            event.addParams(CameraEventHub.StudyMainEvent.PARAMS, record);
            resultViewModel.getTopicViewModel().getSelectAction().post(event);
        });
    }

    @NonNull
    @Override
    public View getView() {
        return panelView;
    }

    private void dispatchAction(@Action int action) {
        // Logs a failed check when called before bindModel, then returns without posting.
        Logger2.check(editor != null);
        if (editor == null) return;

        Map<String, String> record = Collections.singletonMap("panel", type.getStatName());
        CameraEventHub.StudyMainEvent event = new CameraEventHub.StudyMainEvent();
        event.setSource("menu");
        event.addParams(CameraEventHub.StudyMainEvent.PARAMS, record);
        // Maps each action to one editor channel. ADD_WRONG posts to the export action,
        // MANUAL_CROP to getWelsaVioAction and TOPIC_REGROUP to the scan action. Any other value
        // posts nothing.
        if (action == Action.ACTION_ADD_WRONG) {
            editor.getExportAction().post(event);
        } else if (action == Action.ACTION_MANUAL_CROP) {
            editor.getWelsaVioAction().post(event);
        } else if (action == Action.ACTION_TOPIC_REGROUP) {
            editor.getScanAction().post(event);
        }
    }

    /**
     * Describes one option in the bottom row. The setters return this so they can be chained in
     * static initialisers such as ADD_WRONG_OPTION.
     */
    public static class TopicOption {
        private final String label;
        private final int iconRes;
        @Action
        private final int action;
        /**
         * Options start enabled. Only disabled, unlocked options are highlighted or dimmed on page
         * changes.
         */
        private boolean enabled = true;
        /**
         * Locked options are dimmed only by updateCount when the count is zero or below.
         */
        private boolean locked;

        TopicOption(String label, int icon, @Action int action) {
            this.label = label;
            this.iconRes = icon;
            this.action = action;
        }

        @Action
        public int getAction() {
            return action;
        }
        public boolean isEnabled() {
            return enabled;
        }

        public boolean isLocked() {
            return locked;
        }
        public TopicOption setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public TopicOption setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }
    }

    public class ItemView extends LinearLayout {
        private final ImageView icon;
        private final TextView label;
        private boolean highlighted;
        /**
         * setScale multiplies red, green and blue by 0.6 and alpha by 0.4. A pixel channel of 200
         * becomes 120, and full opacity 255 becomes 102.
         */
        private final ColorMatrix grayMatrix = new ColorMatrix();

        public ItemView(Context context, TopicOption option) {
            super(context);
            grayMatrix.setScale(0.6f, 0.6f, 0.6f, 0.4f);

            setOrientation(LinearLayout.VERTICAL);

            icon = new ImageView(context);
            icon.setImageResource(option.iconRes);
            int themeColor = ResourceUtil.themeColor;
            LayoutParams params = new LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(icon, params);

            label = new TextView(context);
            label.setTextSize(11);
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DimenUtil.dp(2f);
            addView(label, params);
            label.setTextColor(0xFF222222);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setText(option.label);

            // highlighted starts false, so this call runs in full. It clears the icon filter and
            // sets the dark label colour. Without it the view would match neither state, and its
            // clicks would be ignored.
            highlight();

            this.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Dimmed items swallow clicks, so only highlighted options reach
                    // dispatchAction.
                    if (!highlighted) return;

                    int action = option.getAction();
                    getOuterPanel().dispatchAction(action);
                }
            });
        }

        public void highlight() {
            // The guard makes repeated calls cheap and skips redundant redraws. dim uses the
            // mirror-image guard.
            if (this.highlighted) return;
            this.highlighted = true;

            icon.setColorFilter(null);
            label.setTextColor(0xFF222222);
        }

        public void dim() {
            if (!this.highlighted) return;
            this.highlighted = false;

            // A new filter is created on each dim from the shared matrix, giving a grey,
            // semi-transparent icon.
            icon.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
            label.setTextColor(Color.argb(255, 179, 179, 179));
        }

        private TopicBottomPanel getOuterPanel() {
            return TopicBottomPanel.this;
        }
    }

    public class PanelView extends LinearLayout {

        private final TextView title;
        private final ImageView checkIcon;
        private final LinearLayout selectAllRow;
        private final TextView selectAllText;
        private final ActionButton actionButton;

        /**
         * Reads the outer items and registers views in the outer itemViews, so it must run after
         * the outer constructor has set both.
         */
        public PanelView(@NonNull Context context) {
            super(context);
            setOrientation(VERTICAL);
            int themeColor = ResourceUtil.themeColor;
            setPadding(DimenUtil.dp(20f), DimenUtil.dp(12f),
                    DimenUtil.dp(20f), DimenUtil.dp(40f));
            setBackgroundColor(Color.WHITE);

            LinearLayout topRow = new LinearLayout(context);
            topRow.setOrientation(HORIZONTAL);
            LayoutParams topRowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topRowParams.bottomMargin = DimenUtil.dp(12f);
            addView(topRow, topRowParams);

            title = new TextView(context);
            title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            title.setTextSize(12);
            title.setTypeface(Typeface.DEFAULT);
            LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.weight = 1;
            titleParams.gravity = Gravity.CENTER_VERTICAL;
            topRow.addView(title, titleParams);

            selectAllRow = new LinearLayout(context);
            selectAllRow.setOrientation(HORIZONTAL);

            checkIcon = new ImageView(context);
            checkIcon.setImageResource(R.drawable.paper_edit_topic_all_unselected);
            LayoutParams iconParams = new LayoutParams(DimenUtil.dp(18f), DimenUtil.dp(18f));
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            selectAllRow.addView(checkIcon, iconParams);

            TextView selectAllLabel = new TextView(context);
            selectAllLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            selectAllLabel.setTextSize(12);
            selectAllLabel.setTypeface(Typeface.DEFAULT);
            selectAllLabel.setText(ResourceUtil.getString(R.string.TopicBottomPanel_14183cac));
            LayoutParams tvSelectAllParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvSelectAllParams.leftMargin = DimenUtil.dp(4f);
            tvSelectAllParams.gravity = Gravity.CENTER_VERTICAL;
            selectAllRow.addView(selectAllLabel, tvSelectAllParams);

            // Matches the top row's height, so the whole row area around the icon and label is the
            // tap target given to bindModel.
            LayoutParams rlSelectAllParams = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rlSelectAllParams.gravity = Gravity.CENTER_VERTICAL;
            topRow.addView(selectAllRow, rlSelectAllParams);

            LinearLayout bottomRow = new LinearLayout(context);
            bottomRow.setOrientation(HORIZONTAL);
            addView(bottomRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Adds one ItemView per option, each with a 20dp right margin, and records it so
            // bindModel and updateCount can highlight or dim it later.
            for (TopicOption item : items) {
                ItemView itemView = new ItemView(getContext(), item);
                LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemParams.gravity = Gravity.CENTER_VERTICAL;
                itemParams.rightMargin = DimenUtil.dp(20f);
                bottomRow.addView(itemView, itemParams);
                itemViews.put(item, itemView);
            }

            TextView selectText = new TextView(context);
            selectText.setTextSize(14);
            selectText.setTextColor(0xFF0D53FF);
            selectText.setTypeface(Typeface.DEFAULT_BOLD);
            selectText.setText(ResourceUtil.getString(R.string.TopicBottomPanel_dd14cb39));
            selectText.setGravity(Gravity.CENTER);

            int radius = DimenUtil.dp(4f);
            selectText.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0x120D53FF));
            LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp(46f));
            tvParams.gravity = Gravity.CENTER_VERTICAL;
            // The select text and the action button both have weight 1, so they split the width
            // left after the item views equally.
            tvParams.weight = 1;
            tvParams.rightMargin = DimenUtil.dp(8f);
            bottomRow.addView(selectText, tvParams);
            selectAllText = selectText;

            // The button's label and action depend on the panel type. ADD_WRONG panels add to the
            // wrong-question book, and every other type regroups topics.
            if (type == BottomPanel.Type.ADD_WRONG) {
                actionButton = new ActionButton(context, "加错题本", Action.ACTION_ADD_WRONG);
            } else {
                actionButton = new ActionButton(context, "题目重组", Action.ACTION_TOPIC_REGROUP);
            }
            tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp(46f));
            tvParams.gravity = Gravity.CENTER_VERTICAL;
            tvParams.weight = 1;
            bottomRow.addView(actionButton, tvParams);
        }

        public void setChecked(boolean checked) {
            if (checked) {
                checkIcon.setImageResource(R.drawable.paper_edit_topic_all_selected);
            } else {
                checkIcon.setImageResource(R.drawable.paper_edit_topic_all_unselected);
            }
        }

        public void updateCount(int count) {
            String sCount = String.valueOf(count);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("已选择");
            builder.append(sCount);
            builder.append("道题");

            // "已选择" is three characters, so the span starts at index 3 and covers exactly the
            // digits. For count 12 the text is "已选择12道题", and indices 3 to 4 are coloured blue.
            builder.setSpan(new ForegroundColorSpan(0xFF0D53FF), 3, sCount.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setText(builder);
            // The button becomes inactive at zero or below and active again on any positive count.
            actionButton.setActive(count > 0);
            TopicBottomPanel panel = getOuterPanel();
            // At zero or below, only locked options are dimmed. A positive count highlights every
            // tracked item, including disabled options that a page change had dimmed.
            if (count <= 0) {
                for (TopicOption item : items) {
                    ItemView itemView = itemViews.get(item);
                    if (item.isLocked() && itemView != null) {
                        itemView.dim();
                    }
                }
            } else {
                for (ItemView itemView : panel.itemViews.values()) {
                    itemView.highlight();
                }
            }
        }

        private TopicBottomPanel getOuterPanel() {
            return TopicBottomPanel.this;
        }

        public TextView getSelectAllText() {
            return selectAllText;
        }

        public LinearLayout getSelectAllRow() {
            return selectAllRow;
        }
    }

    public class ActionButton extends AppCompatTextView {

        /**
         * The listener is set before setActive(true), so the button starts clickable and active
         * until the first count update arrives.
         */
        public ActionButton(Context context, String label, @Action int action) {
            super(context);
            this.setTextSize(14);
            this.setTypeface(Typeface.DEFAULT_BOLD);
            this.setText(label);
            this.setGravity(Gravity.CENTER);

            setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    dispatchAction(action);
                }
            });
            setActive(true);
        }

        public void setActive(boolean active) {
            // Active means white text on the blue rounded background with clicks accepted.
            // Inactive drops clickability, which stops touch clicks from reaching the listener,
            // and switches to grey text on a light background.
            if (active) {
                setClickable(true);
                setTextColor(0xFFFFFFFF);
                int themeColor = ResourceUtil.themeColor;
                int radius = DimenUtil.dp(4f);
                setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0xFF0D53FF));
            } else {
                setClickable(false);
                setTextColor(0x66000000);
                int themeColor = ResourceUtil.themeColor;
                int radius = DimenUtil.dp(4f);
                setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0xFFF8F8F8));
            }
        }

    }
}
