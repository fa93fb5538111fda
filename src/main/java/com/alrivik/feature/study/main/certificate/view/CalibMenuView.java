/*
 * Builds and drives a popup menu of calibration options (pose, emo, gaze, qualification, head)
 * plus a hidden pose tip banner. Nothing is built in the constructors: the first change to VISIBLE
 * inflates the options row, adds one button per option in a fixed order, and then applies the
 * bound model states. Five filter models supplied through bindModels are the shared state; onClick
 * flips one model, refreshes its button and reports the result to the listener. Every method first
 * asks InstrumentAPI whether its id is supported and, if so, hands the call to $surgeonFlag and
 * skips the local body.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.edit.EditCalibMenuListener;
import com.alrivik.feature.study.main.certificate.model.CalibModelCmsSwitchUtils;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;
import util.DimenUtil;

public class CalibMenuView extends FrameLayout implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Text color of an unselected option; createOption passes it with size 12.
     */
    private static final int maskColor = Color.parseColor("#db000000");
    /**
     * Text color of a selected option, also at size 12.
     */
    private static final int selectedColor = Color.parseColor("#0D53FF");
    private ImageTextButton emoButton;
    private ImageTextButton qualificationButton;
    private ImageTextButton headButton;
    private ImageTextButton gazeButton; // 眼神矫正
    private ImageTextButton poseButton; // 体态矫正

    /**
     * When null, onClick does nothing at all, so taps neither toggle a model nor change a button.
     */
    @Nullable
    private CalibMenuListener listener;

    /**
     * Set only by bindModels. They must be bound before the first show and before any set*Selected
     * call, since those read their states. onClick changes these objects in place.
     */
    private PoseCalibFilter poseState;
    private GazeCalibFilter gazeState;
    private EmoCalibFilter emoState;
    private QualifyCalibFilter qualificationState;
    private HeadRatioCalibFilter headState;

    /**
     * Stays null until the first show and doubles as the built flag. bindModels checks it to
     * decide whether buttons exist yet.
     */
    private LinearLayout optionContainer;

    /**
     * Created on the first show next to optionContainer and starts hidden. Before that,
     * showPoseTip and hidePoseTip only have the view lookups to skip.
     */
    private FrameLayout posTipView;

    public CalibMenuView(Context context) {
        this(context, null);
    }

    public CalibMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 这里会显示 项目名称 及 项目的图标 例如 体态
     * 当 项目选中， 项目名称会高亮显示
     */
    private ImageTextButton createOption(String name, boolean display, Drawable d, Drawable selectedDrawable, boolean isLight) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (ImageTextButton) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, name, Boolean.valueOf(display), d, selectedDrawable, Boolean.valueOf(isLight)});
        }
        // Each call adds one more child to optionContainer, so the call order in setVisibility
        // sets the left-to-right order of the options.
        ImageTextButton button = new ImageTextButton(getContext(), 1);
        button.setTextColorAndSize(maskColor, 12);
        button.setTextStyle(1, 1);
        button.setSelectedTextColorAndSize(selectedColor, 12);
        button.setText(name);
        button.setDrawables(d, selectedDrawable);
        // All option buttons share this listener, and onClick tells them apart by comparing
        // references.
        button.setOnClickListener(this);
        // With weight 1 on each option, the visible
        // options share the row width equally.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayoutParams.weight = 1.0f;
        optionContainer.addView(button, linearLayoutParams);
        // A disabled option takes no space and the remaining ones spread out.
        button.setVisibility(display ? View.VISIBLE : View.GONE);
        return button;
    }

    /**
     * Updates both models and then the buttons. Before the first show the buttons are null, so
     * only the models change.
     */
    private void setPoseAndGazeSelected(boolean poseState, boolean gazeState) {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this, Boolean.valueOf(poseState), Boolean.valueOf(gazeState)});
            return;
        }
        this.poseState.setPoseCalib(poseState);
        this.gazeState.setGazeCalib(gazeState);
        if (poseButton != null) {
            poseButton.setSelected(poseState);
        }
        if (gazeButton != null) {
            gazeButton.setSelected(gazeState);
        }
    }

    /**
     * Writes all five models first and then each built button. bindModels and the first show call
     * it to sync the buttons with model state.
     */
    private void setAllSelected(boolean poseCalibState, boolean gazeCalibState, boolean emoCalibState, boolean headCalibState, boolean qualifyCalibState) {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this, Boolean.valueOf(poseCalibState), Boolean.valueOf(gazeCalibState), Boolean.valueOf(emoCalibState), Boolean.valueOf(headCalibState), Boolean.valueOf(qualifyCalibState)});
            return;
        }
        this.poseState.setPoseCalib(poseCalibState);
        this.gazeState.setGazeCalib(gazeCalibState);
        this.headState.setHeadRatioCalib(headCalibState);
        this.emoState.setEmoCalib(emoCalibState);
        this.qualificationState.setQualifyCalib(qualifyCalibState);
        if (poseButton != null) {
            poseButton.setSelected(poseCalibState);
        }
        if (gazeButton != null) {
            gazeButton.setSelected(gazeCalibState);
        }
        if (headButton != null) {
            headButton.setSelected(headCalibState);
        }
        if (emoButton != null) {
            emoButton.setSelected(emoCalibState);
        }
        if (qualificationButton != null) {
            qualificationButton.setSelected(qualifyCalibState);
        }
    }

    /**
     * Does nothing until posTipView exists. It is also the delayed action posted by showPoseTip.
     */
    public void hidePoseTip() {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            $surgeonFlag.surgeon$dispatch("17", new Object[]{this});
        } else if (posTipView != null) {
            posTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the five models. If the menu is not built yet it returns early, and the first show
     * applies their states instead. If it is built, the buttons are refreshed right away.
     */
    public void bindModels(@NonNull PoseCalibFilter poseCalibState, @NonNull GazeCalibFilter gazeCalibState, @NonNull EmoCalibFilter emoCalibState, @NonNull QualifyCalibFilter qualificationState2, @NonNull HeadRatioCalibFilter headCalibState) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, poseCalibState, gazeCalibState, emoCalibState, qualificationState2, headCalibState});
            return;
        }
        this.poseState = poseCalibState;
        this.gazeState = gazeCalibState;
        this.emoState = emoCalibState;
        this.qualificationState = qualificationState2;
        this.headState = headCalibState;
        if (this.optionContainer == null) {
            return;
        }
        setAllSelected(this.poseState.isPoseCalib(), this.gazeState.isGazeCalib(), this.emoState.isEmoCalib(), this.headState.isHeadRatioCalib(), this.qualificationState.isQualifyCalib());
    }


    /**
     * Refreshes only the button and never writes emoState, so the caller must already have changed
     * the model. Before the first show it has no effect.
     */
    public void setEmoSelected(EmoCalibFilter emoCalibState) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, emoCalibState});
        } else if (this.emoButton != null) {
            this.emoButton.setSelected(emoCalibState.isEmoCalib());
        }
    }

    /**
     * Keeps the current pose state and takes the gaze state from the argument.
     * setPoseAndGazeSelected then writes both into the bound models and buttons.
     */
    public void setGazeSelected(@NonNull GazeCalibFilter gazeCalibState) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, gazeCalibState});
        } else {
            setPoseAndGazeSelected(this.poseState.isPoseCalib(), gazeCalibState.isGazeCalib());
        }
    }

    /**
     * Like setEmoSelected, this only updates the head button and leaves headState untouched.
     */
    public void setHeadSelected(HeadRatioCalibFilter headCalibState) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, headCalibState});
        } else if (this.headButton != null) {
            this.headButton.setSelected(headCalibState.isHeadRatioCalib());
        }
    }

    /**
     * The counterpart of setGazeSelected: the pose value comes from the argument and the gaze
     * value stays as stored. In onClick the argument is this.poseState itself.
     */
    public void setPoseSelected(@NonNull PoseCalibFilter poseCalibState) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this, poseCalibState});
        } else {
            setPoseAndGazeSelected(poseCalibState.isPoseCalib(), this.gazeState.isGazeCalib());
        }
    }

    /**
     * Only the qualification button changes. qualificationState is not written here.
     */
    public void setQualificationSelected(QualifyCalibFilter qualificationState2) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this, qualificationState2});
        } else if (this.qualificationButton != null) {
            this.qualificationButton.setSelected(qualificationState2.isQualifyCalib());
        }
    }

    /**
     * Each call posts its own hide after 3000 ms. If it is called again within that time, the
     * earliest pending hide closes the banner early.
     */
    public void showPoseTip() {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        if (posTipView != null) {
            posTipView.setVisibility(View.VISIBLE);
        }
        ThreadManager.postDelayed(2, () -> {
            hidePoseTip();
        }, 3000L);
    }


    /**
     * For the tapped button it flips the bound model, refreshes the button through the matching
     * set*Selected, and then passes Factory.copy of that model to one listener callback. Each
     * option has its own callback. Taps on views that are not one of the five buttons are ignored.
     */
    @Override
    public void onClick(View v) {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this, v});
        } else if (this.listener != null) {
            if (v == this.poseButton) {
                this.poseState.setPoseCalib(!this.poseState.isPoseCalib());
                setPoseSelected(this.poseState);
                ((EditCalibMenuListener) this.listener).onCalibProgress(PoseCalibFilter.Factory.copy(this.poseState));
            } else if (v == this.gazeButton) {
                this.gazeState.setGazeCalib(!this.gazeState.isGazeCalib());
                setGazeSelected(this.gazeState);
                ((EditCalibMenuListener) this.listener).onCalibStateChanged(GazeCalibFilter.Factory.copy(this.gazeState));
            } else if (v == this.emoButton) {
                this.emoState.setEmoCalib(!this.emoState.isEmoCalib());
                setEmoSelected(this.emoState);
                ((EditCalibMenuListener) this.listener).onCalibMenuSelected(EmoCalibFilter.Factory.copy(this.emoState));
            } else if (v == this.qualificationButton) {
                this.qualificationState.setQualifyCalib(!this.qualificationState.isQualifyCalib());
                setQualificationSelected(this.qualificationState);
                ((EditCalibMenuListener) this.listener).onCalibOption(QualifyCalibFilter.Factory.copy(this.qualificationState));
            } else if (v == this.headButton) {
                this.headState.setHeadRatioCalib(!this.headState.isHeadRatioCalib());
                setHeadSelected(this.headState);
                ((EditCalibMenuListener) this.listener).onCalibResult(HeadRatioCalibFilter.Factory.copy(this.headState));
            }
        }
    }


    /**
     * Needs no built menu. A null argument turns off all click handling.
     */
    public void setListener(CalibMenuListener listener2) {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this, listener2});
            return;
        }
        this.listener = listener2;
    }

    @Override
    public void setVisibility(int visibility) {
        // The lazy build runs only on a change from non-VISIBLE to VISIBLE, and
        // only once, while optionContainer is null. super.setVisibility runs in every case.
        if (getVisibility() != View.VISIBLE && visibility == View.VISIBLE) {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
            } else if (optionContainer == null) {
                // When CalibModelCmsSwitchUtils.getCount() is 3 or more, the _new layout is used;
                // for a count of 2 or less, the older layout is used.
                if (CalibModelCmsSwitchUtils.getCount() > 2) {
                    // Inflating with attachToRoot false returns the LinearLayout itself, so the
                    // cast holds and addView is called separately.
                    optionContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_selfie_calib_filter_new, this, false);
                } else {
                    optionContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_selfie_calib_filter, this, false);
                }
                // optionContainer goes in first, so posTipView, added later, draws on top of it in
                // this FrameLayout.
                addView(optionContainer);
                LinearLayout linearLayout = optionContainer;
                linearLayout.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0f) , -1));

                // Pose and gaze fall back to fixed names when no display name is configured. Emo,
                // qualification and head use whatever findDisplayName returns.
                String poseName = CalibModelCmsSwitchUtils.findDisplayName("pose");
                this.poseButton = createOption(StringUtils2.isEmpty(poseName) ? "体态矫正" : poseName, CalibModelCmsSwitchUtils.hasFunction("pose"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_pose_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_pose_selected),
                        CalibModelCmsSwitchUtils.isComplete("pose"));
                String gazaName = CalibModelCmsSwitchUtils.findDisplayName("gaza");
                gazaName = StringUtils2.isEmpty(gazaName) ? "眼神矫正" : gazaName;
                // emo is created before gaze, so the row reads pose, emo, gaze, qualification,
                // head. hasFunction decides which options are VISIBLE and which are GONE.
                emoButton = createOption(CalibModelCmsSwitchUtils.findDisplayName("emo"), CalibModelCmsSwitchUtils.hasFunction("emo"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_emo_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_emo_normal_selected),
                        CalibModelCmsSwitchUtils.isComplete("emo"));
                this.gazeButton = createOption(gazaName, CalibModelCmsSwitchUtils.hasFunction("gaza"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_gaza_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_gaza_selected),
                        CalibModelCmsSwitchUtils.isComplete("gaza"));
                qualificationButton = createOption(CalibModelCmsSwitchUtils.findDisplayName("qualification"), CalibModelCmsSwitchUtils.hasFunction("qualification"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_qual_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_qual_selected),
                        CalibModelCmsSwitchUtils.isComplete("qualification"));

                headButton = createOption(CalibModelCmsSwitchUtils.findDisplayName("head"), CalibModelCmsSwitchUtils.hasFunction("head"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_head_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_head_selected),
                        CalibModelCmsSwitchUtils.isComplete("head"));

                // Reads the bound models, so bindModels must have run before the first show.
                // Otherwise these locals are null when their states are read.
                PoseCalibFilter poseCalibState = this.poseState;
                GazeCalibFilter gazeCalibState = this.gazeState;
                HeadRatioCalibFilter headCalibState = this.headState;
                EmoCalibFilter emoCalibState = this.emoState;
                QualifyCalibFilter qualificationState2 = this.qualificationState;
                if (InstrumentAPI.support($surgeonFlag, "11")) {
                    $surgeonFlag.surgeon$dispatch("11", new Object[]{this, poseCalibState, gazeCalibState, headCalibState, emoCalibState, qualificationState2});
                } else {
                    setAllSelected(poseCalibState.isPoseCalib(), gazeCalibState.isGazeCalib(), emoCalibState.isEmoCalib(), headCalibState.isHeadRatioCalib(), qualificationState2.isQualifyCalib());
                }
                if (InstrumentAPI.support($surgeonFlag, "3")) {
                    $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
                } else {
                    // The banner is 36dp high with 12dp side margins and holds an icon, a bold
                    // text line, an info icon and a close icon.
                    posTipView = new FrameLayout(getContext());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(36.0f) );
                    layoutParams.leftMargin = DimenUtil.dpToPx(12.0f) ;
                    layoutParams.rightMargin = DimenUtil.dpToPx(12.0f) ;
                    addView(posTipView, layoutParams);
                    ImageView iconView = new ImageView(getContext());
                    iconView.setImageResource(R.drawable.home_camera_ic_select_calib_selected);
                    FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(20.0f) , DimenUtil.dpToPx(20.0f) );
                    iconLayoutParams.leftMargin = DimenUtil.dpToPx(11.0f) ;
                    iconLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    posTipView.addView(iconView, iconLayoutParams);
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(12.0f);
                    textView.setTextColor(-15903745);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    textLayoutParams.leftMargin = DimenUtil.dpToPx(36.0f) ;
                    textLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    textView.setText(ResourceUtil.getString(R.string.CalibMenuView_b1f4e51d));
                    posTipView.addView(textView, textLayoutParams);
                    ImageView infoView = new ImageView(getContext());
                    infoView.setImageResource(R.drawable.selfie_pose_info_tip);
                    FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16.0f) , DimenUtil.dpToPx(16.0f));
                    // The info icon sits at a fixed 268dp from the left edge of the banner. The
                    // close icon is anchored to the right edge instead.
                    infoLayoutParams.leftMargin = DimenUtil.dpToPx(268.0f) ;
                    infoLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    posTipView.addView(infoView, infoLayoutParams);
                    ImageView closeView = new ImageView(getContext());
                    closeView.setImageResource(R.drawable.selfie_pose_tip_close);
                    FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16.0f) , DimenUtil.dpToPx(16.0f) );
                    closeLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    closeLayoutParams.rightMargin = DimenUtil.dpToPx(10.0f) ;
                    posTipView.addView(closeView, closeLayoutParams);
                    posTipView.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(8.0f) , DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f) , DimenUtil.dpToPx(8.0f) , -1));
                    // The banner stays hidden until showPoseTip is called.
                    posTipView.setVisibility(View.GONE);
                    // The close icon only hides the banner. It uses its own listener, so the
                    // banner's own click handler does not run.
                    closeView.setOnClickListener(v -> posTipView.setVisibility(View.GONE));
                    // A tap anywhere else on the banner opens a new PosePromptDialog each time.
                    posTipView.setOnClickListener(v -> new PosePromptDialog(getContext()).show());
                }
            }
        }
        // Runs after the build, so the children exist before the view becomes visible.
        super.setVisibility(visibility);
    }

    public interface CalibMenuListener {
    }
}
