/*
 * A bottom-sheet dialog drawn inside a window's layer stack: a full-size black mask dims what lies
 * behind, and a vertical container pinned to the bottom holds rows of titles, views and buttons.
 * Callers build content row by row, calling addRow or addCenteredRow first and then setTitle,
 * addButton or addView, because every content method appends to the current row. show attaches the
 * layer to its window and runs a 300 ms animation that fades the mask up to dimAlpha and slides
 * the container up from below. dismissWithNotify reverses that animation and, when it ends,
 * detaches the layer and calls the cancel and dismiss listeners. Both paths move to the UI thread
 * when called from another thread, and HideAnimatorListener carries the hide steps on that path.
 */
package com.alrivik.ui.dialoglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialogwindow.DialogWindow;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import dimen.DimenUtils;
import messaging.MessageCenter;

@SuppressLint("ViewConstructor")
public class BaseDialogLayer extends FrameLayout implements View.OnClickListener, ThemeChangeListener
{
    /**
     * Button text size in pixels, read once when the class loads; addButton applies it with
     * COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    protected static int buttonTextSize = (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size);
    /**
     * View ids shared by every instance; the getters look views up by these ids with findViewById,
     * which returns the first match, so a dialog should hold at most one view per id.
     */
    public static int titleId = viewid.IdGenerator.generateId();
    public static int yesButtonId = viewid.IdGenerator.generateId();
    public static int noButtonId = viewid.IdGenerator.generateId();
    public static int neutralButtonId = viewid.IdGenerator.generateId();

    public static String noButtonText;

    static
    {
        // The yes text is resolved as well, but its value is not kept.
        ResourceUtil.getString(R.string.dialog_yes_text);
        noButtonText = ResourceUtil.getString(R.string.dialog_no_text);
    }

    protected CancelListener cancelListener;
    protected ButtonClickListener clickListener;
    protected DismissListener dismissListener;
    protected VisibleCallback visibleCallback;
    protected LayerContainer container;
    /**
     * Row that setTitle, addButton, addView and addViewToRow append to; it is null until addRow
     * runs, so one of the row methods must be called before any content is added.
     */
    protected LinearLayout currentRow;
    /**
     * One object shared by every row added without params, so changing it affects all such rows.
     */
    protected LinearLayout.LayoutParams defaultRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * A single animator serves both directions; animateVisibility replaces it each time, starting
     * from its last value, so a hide during a show reverses from the current position.
     */
    private ValueAnimator showAnimator;
    private AbsWindow window;
    /**
     * Mask alpha reached at the end of the show animation; each frame scales it by the progress
     * from 0 to 1.
     */
    protected float dimAlpha = 0.65f;
    private boolean cancelOnTouchOutside = true;
    private boolean cancelOnBackKey = true;
    /**
     * Set true by showLayer and set false only at the end of the hide animation, so it stays true
     * while the layer is sliding out.
     */
    private boolean showing = false;
    private View maskView;
    /**
     * Run once after the next show animation ends, then cleared.
     */
    private Runnable pendingAction;
    
    public BaseDialogLayer(@NonNull Context context)
    {
        this(context, null);
    }

    /**
     * The mask is added before the container so the container draws above it; both use
     * super.addView because this class routes addView into the current row.
     */
    public BaseDialogLayer(@NonNull Context context, AbsWindow window)
    {
        super(context);
        this.window = window;
        maskView = new View(getContext());
        maskView.setBackgroundColor(0xff000000);
        maskView.setAlpha(dimAlpha);
        maskView.setOnClickListener(this);
        super.addView(maskView);

        container = new LayerContainer(getContext());
        themedViews.add(container);
        // Full width and content height, pinned to the bottom edge, so the positive translation
        // set in animateVisibility pushes it below its resting place.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        super.addView(container, lp);
    }

    /**
     * Sends a plain addView into the current row at full width instead of making the view a child
     * of the frame.
     */
    @Override
    public void addView(View child)
    {
        addViewToRow(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * While showing, both the down and the up event of the back key are consumed; only the up
     * event cancels, and only when cancelOnBackKey is set.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP && cancelOnBackKey) dismissWithNotify(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected int getButtonMarginWithButton()
    {
        return (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_button);
    }

    protected int getButtonMarginWithDialog()
    {
        return (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_dialog);
    }

    public LinearLayout getCurrentRow()
    {
        return currentRow;
    }

    public LayoutInflater getLayoutInflater()
    {
        return LayoutInflater.from(this.getContext());
    }

    /**
     * Returns null when no view has this id or the view is not a DialogButton; getTitle and
     * getYesButton work the same way.
     */
    public DialogButton getNoButton()
    {
        View button = this.findViewById(noButtonId);
        return (button instanceof DialogButton) ? (DialogButton) button : null;
    }

    public TextView getTitle()
    {
        View text = this.findViewById(titleId);
        return (text instanceof TextView) ? (TextView) text : null;
    }

    public DialogButton getYesButton()
    {
        View button = this.findViewById(yesButtonId);
        return (button instanceof DialogButton) ? (DialogButton) button : null;
    }

    public boolean isShowing()
    {
        return showing;
    }

    /**
     * Adds a themed button to the current row; with null params it gets weight 1 and no side
     * margins. This layer receives the click and passes it on in onClick.
     */
    public BaseDialogLayer addButton(CharSequence text, int btnId, LinearLayout.LayoutParams tmpParams)
    {
        if (tmpParams == null)
            tmpParams = createButtonParams(0, 0);
        DialogButton button = new DialogButton(getContext());
        button.setId(btnId);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        button.setOnClickListener(this);
        this.themedViews.add(button);
        currentRow.addView(button, tmpParams);
        return this;
    }

    public BaseDialogLayer addCenteredRow()
    {
        this.addRow(Gravity.CENTER_VERTICAL, null);
        return this;
    }

    /**
     * Starts a new row in the container and makes it current; earlier rows stay in place and
     * receive no further content.
     */
    public BaseDialogLayer addRow(int gravity, ViewGroup.LayoutParams params)
    {
        currentRow = new LinearLayout(getContext());
        currentRow.setGravity(gravity);
        if (params == null)
            params = defaultRowParams;
        this.container.addView(currentRow, params);
        return this;
    }

    /**
     * One button in its own centered row with the dialog margin on both sides; it carries
     * noButtonId, so getNoButton returns it.
     */
    public BaseDialogLayer addSingleButton(String yesText)
    {
        LinearLayout.LayoutParams tmpParam = createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        this.addCenteredRow();
        this.addButton(yesText, noButtonId, tmpParam);
        return this;
    }

    /**
     * Wraps the view in a themer with the given name so onThemeChanged reaches it.
     */
    public void addThemedView(TextView view, String poolName)
    {
        this.themedViews.add(new AbsProDialog.TextViewThemer(view, poolName));
    }

    /**
     * Adds a centered bold title to the current row, with 30 dp padding on the top and sides and
     * none below, themed with default_maintext_gray.
     */
    public BaseDialogLayer setTitle(CharSequence titleString)
    {
        TextView title = new TextView(getContext());
        title.setId(titleId);
        title.setText(titleString);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20f));
        title.getPaint().setFakeBoldText(true);
        int padding = DimenUtils.dpToPx(30f);
        title.setPadding(padding, padding, padding, DimenUtils.dpToPx(0f));
        this.themedViews.add(new AbsProDialog.TextViewThemer(title, "default_maintext_gray"));
        currentRow.addView(title, getDefaultTitleLayoutParam());
        return this;
    }

    /**
     * A tap on the mask cancels when allowed. Any other click goes to clickListener; for the yes,
     * no and neutral ids a false return dismisses without calling the cancel listener. With no
     * clickListener set, button clicks do nothing here.
     */
    @Override
    public void onClick(View v)
    {
        if (v == maskView)
        {
            if (cancelOnTouchOutside)
                dismissWithNotify(true);
        }
        else
        {
            if (clickListener != null)
            {
                boolean handled = clickListener.onButtonClick(this, v.getId());
                if ((v.getId() == yesButtonId || v.getId() == noButtonId || v.getId() == neutralButtonId) && !handled)
                {
                    this.dismiss();
                }
            }
        }
    }

    /**
     * Refreshes the container and every registered button and themer in the order they were added.
     */
    @Override
    public void onThemeChanged()
    {
        for (ThemeChangeListener listener : themedViews)
            listener.onThemeChanged();
    }

    public void addViewToRow(View child, LinearLayout.LayoutParams params)
    {
        currentRow.addView(child, params);
    }

    /**
     * Adds the no button and then the yes button to the current row, so no sits on the left.
     * Margins run dialog margin on the outer left, button margin between the two, and dialog
     * margin on the outer right; both have weight 1, so they share the spare width equally.
     */
    public BaseDialogLayer addTwoButtons(String yesText, String noText)
    {
        LinearLayout.LayoutParams tmpParam = createButtonParams(getButtonMarginWithDialog(), 0);
        this.addButton(noText, noButtonId, tmpParam);
        tmpParam = createButtonParams(getButtonMarginWithButton(), getButtonMarginWithDialog());
        this.addButton(yesText, yesButtonId, tmpParam);
        applyThemeColors();
        return this;
    }

    /**
     * Hides without calling the cancel listener; the dismiss listener still runs.
     */
    public void dismiss()
    {
        dismissWithNotify(false);
    }

    /**
     * On the UI thread the hide runs inline; on any other thread the same steps are posted to the
     * UI thread through HideAnimatorListener. When the animation ends, the dialog window removal
     * message is sent if a visibleCallback is set, the layer leaves its window, and showing
     * becomes false. Then the cancel listener runs only when notify is true, and the dismiss
     * listener runs in both cases.
     */
    public void dismissWithNotify(final boolean notify)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            animateVisibility(false, new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animator)
                {
                    if (visibleCallback != null)
                    {
                        // visibleCallback must be a DialogWindow for this cast to succeed.
                        DialogWindow window = (DialogWindow) visibleCallback;
                        MessageCenter.getInstance().sendMessage(MessageDef.MSG_REMOVE_DIALOG_WINDOW, 0, 0, window) ;
                    }
                    if (getParent() != null && BaseDialogLayer.this.window != null)
                    {
                        BaseDialogLayer.this.window.removeLayer(BaseDialogLayer.this);
                    }
                    showing = false;
                    if (notify && cancelListener != null)
                    {
                        cancelListener.onCancel(BaseDialogLayer.this);
                    }
                    if (dismissListener != null)
                    {
                        dismissListener.onDismiss(BaseDialogLayer.this);
                    }
                }
            });
        }
        else
        {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable()
            {
                @Override
                public void run()
                {
                    animateVisibility(false, new HideAnimatorListener(BaseDialogLayer.this, notify));
                }
            });
        }
    }

    public void setCanceledByBackKey(boolean canceled)
    {
        this.cancelOnBackKey = canceled;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
    {
        this.cancelOnTouchOutside = canceledOnTouchOutside;
    }

    public void setDialogBgColor(int color)
    {
        this.container.setBackgroundColor(color);
    }

    /**
     * Applies to the mask at once and also sets the target for later show animations.
     */
    public void setDim(float value)
    {
        this.dimAlpha = value;
        this.maskView.setAlpha(value);
    }

    public void setOnCancelListener(CancelListener listener)
    {
        this.cancelListener = listener;
    }

    public void setOnClickListener(ButtonClickListener listener)
    {
        this.clickListener = listener;
    }

    public void setOnDismissListener(DismissListener listener)
    {
        this.dismissListener = listener;
    }

    public void setVisbileCallback(VisibleCallback visibleCallback)
    {
        this.visibleCallback = visibleCallback;
    }

    public void setWindow(@NonNull AbsWindow mWindow)
    {
        this.window = mWindow;
    }

    /**
     * Package access that HideAnimatorListener uses.
     */
    AbsWindow getAbsWindow()
    {
        return window;
    }

    void setShowing(boolean showing)
    {
        this.showing = showing;
    }

    /**
     * Weight 1 lets buttons share the spare row width; the top and bottom margins come from
     * resources and the side margins from the caller.
     */
    protected LinearLayout.LayoutParams createButtonParams(int leftMargin, int rightMargin)
    {
        LinearLayout.LayoutParams tmpParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tmpParam.weight = 1;
        tmpParam.leftMargin = leftMargin;
        tmpParam.rightMargin = rightMargin;
        tmpParam.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top);
        tmpParam.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        return tmpParam;
    }

    /**
     * Distance the container slides: its measured height, or 600 dp when it has not been measured
     * yet and reports zero.
     */
    private int getContentHeight()
    {
        int height = container.getMeasuredHeight();
        if (height <= 0)
        {
            height = ResourceUtil.screenHeight;
            height = DimenUtils.dpToPx(600f);
        }
        return height;
    }

    private LinearLayout.LayoutParams getDefaultTitleLayoutParam()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Colors only the yes button: its text uses default_purpleblue, and its background uses
     * default_light_blue when normal and the same color at 0.6 alpha when pressed.
     */
    public void applyThemeColors()
    {
        int textColor = ResourceUtil.getColor("default_purpleblue");

        {
            DialogButton btn = getYesButton();
            if (null != btn)
            {
                btn.setTextColor(textColor);
            }
        }

        int pressColor = ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f);
        int normalColor = ResourceUtil.getColor("default_light_blue");
        {
            DialogButton btn = getYesButton();
            if (null != btn)
            {
                btn.setBackgroundColors(pressColor, normalColor);
            }
        }
    }

    public void show()
    {
        show(null);
    }

    /**
     * A null action keeps any earlier pending action instead of clearing it.
     */
    public void show(Runnable pendingAction)
    {
        if (pendingAction != null)
            this.pendingAction = pendingAction;
        if (Looper.myLooper() == Looper.getMainLooper())
            showLayer();
        else
        {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable()
            {
                @Override
                public void run()
                {
                    showLayer();
                }
            });
        }
    }

    private void showLayer()
    {
        // The layer is added and animated when it is not already attached and has a window, or
        // animated back in when an animation is still running. showing still becomes true in
        // every case.
        if ((getParent() == null && window != null) || (showAnimator != null && showAnimator.isRunning()))
        {
            // Attaches only when detached; a call made while an animation is running skips this
            // step.
            if (getParent() == null && window != null)
                window.addLayer(this);
            // Refreshes theme colors before the layer becomes visible.
            onThemeChanged();
            animateVisibility(true, new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (visibleCallback != null)
                    {
                    }
                    if (pendingAction != null)
                    {
                        pendingAction.run();
                        // Cleared after running, so each action passed to show fires at most once.
                        pendingAction = null;
                    }

                }
            });
        }
        showing = true;
    }

    /**
     * Animates progress from 0 to 1 to show, or from 1 to 0 to hide. Each frame sets the mask
     * alpha to dimAlpha times progress and the container translation to content height times one
     * minus progress. For a 400 px container at progress 0.25, alpha is 0.1625 and the translation
     * is 300 px.
     */
    private void animateVisibility(boolean show, AnimatorListenerAdapter listener)
    {
        float start = show ? 0f : 1f;
        // Starting from the previous value lets a reversal begin where the last animation stopped;
        // the old listeners are removed first because cancel would otherwise run the old end
        // callback.
        if (showAnimator != null)
        {
            start = (Float) showAnimator.getAnimatedValue();
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        showAnimator = ValueAnimator.ofFloat(start, show ? 1f : 0f);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                float alphaStart = 0.0f;
                float alphaEnd = dimAlpha;
                maskView.setAlpha(alphaStart + (alphaEnd - alphaStart) * value);
                // Read on every frame, so a container measured after the animation starts changes
                // the slide distance partway through.
                int mStart = getContentHeight();
                int mEnd = 0;
                container.setTranslationY(mStart + (mEnd - mStart) * value);
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (listener != null)
                    listener.onAnimationEnd(animation);
            }
        });
        // Always 300 ms, even when starting from a partial value.
        showAnimator.setDuration(300);
        showAnimator.start();
    }

    /**
     * The container, buttons and themers that onThemeChanged refreshes; entries are added and
     * never removed.
     */
    protected List<ThemeChangeListener> themedViews = new ArrayList<ThemeChangeListener>();

    public static interface ButtonClickListener
    {
        /**
         * 处理button点击
         *
         * @param dia
         * @param btnId 按钮Id
         * @return 如果返回true则不会自动dismiss dialog
         */
        public boolean onButtonClick(BaseDialogLayer dia, int btnId);
    }

    /**
     * Declares no methods; the hide code casts it to DialogWindow.
     */
    public static interface VisibleCallback
    {
    }

    public static interface CancelListener
    {
        public void onCancel(BaseDialogLayer dia);
    }

    public static interface DismissListener
    {
        public void onDismiss(BaseDialogLayer dia);
    }

    /**
     * Vertical column that holds the rows, with rounded top corners; the bottom corners are
     * rounded only when bottomRadius is set.
     */
    private static class LayerContainer extends LinearLayout implements ThemeChangeListener
    {
        int backgroundColor = ResourceUtil.getColor("default_panel_white");
        boolean bottomRadius = false;

        public LayerContainer(Context context)
        {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }

        @Override
        public void onThemeChanged()
        {
            // Rebuilds the rounded background from the stored color, replacing any background set
            // earlier.
            int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            setBackgroundDrawable(
                ResourceUtil.getRoundRectShapeDrawable(radius, radius, bottomRadius ? radius : 0, bottomRadius ? radius : 0, this.backgroundColor));
        }

        /**
         * Stores the color and rebuilds the rounded drawable at once, so the plain color set by
         * super is replaced straight away.
         */
        @Override
        public void setBackgroundColor(int color)
        {
            super.setBackgroundColor(color);
            this.backgroundColor = color;
            onThemeChanged();
        }

        public void setBottomRadius(boolean bottomRadius)
        {
            this.bottomRadius = bottomRadius;
            onThemeChanged();
        }
    }

}
