/*
 * Shows a one-line status strip for a prompt step. It holds a shimmering status label, the prompt
 * in a single marquee line inside a fading-edge container, and an action label. updateStatus
 * drives everything from a state code, setting the stored prompt, label text, visibility, shimmer
 * and colors. The constructor ends by calling it with state 0, so the strip starts hidden. A tap
 * in state 2 builds an ASHomeCreatePolishResultLayer and fills it with the current label and
 * prompt. It then reports the showing through ErrorHandler with the callback from setCallback, and
 * posts the layer on MessageBus.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovex.base.FadingEdgeLayout;
import com.talvovex.base.shimmer.Shimmer;
import com.talvovex.base.shimmer.ShimmerFrameLayout;
import com.talvovex.home.ASHomeUtil;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import app.cards.CardItem;
import app.ui.view.DebouncedClickListenerBase;
import message.MessageBus;
import app.lookup.ActionHandler;
import panel.ErrorHandler;
import util.DimenUtil;

public class ASHomeCreatePolishView extends LinearLayout {
    /**
     * This hook is checked per block; an accepted id sends that block to surgeon$dispatch instead
     * of running the code below it.
     */
    private static transient ISurgeon $surgeonFlag;
    private ShimmerFrameLayout shimmerLayout;
    private TextView statusText;
    private FadingEdgeLayout fadingLayout;
    private TextView contentText;
    // 0: hidden, 1: in progress, 2: finished, 3: failed
    private int state = 0;
    private TextView actionText;
    private ActionHandler model;
    /**
     * Passed to ErrorHandler when the result is shown and when it is closed; it stays null unless
     * setCallback runs first.
     */
    private CardItem callback;
    /**
     * Holds the last prompt given to updateStatus, and may become null because the constructor's
     * first call passes null.
     */
    private String promptText = "";

    public ASHomeCreatePolishView(Context context, ActionHandler model) {
        super(context);

        this.model = model;

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            shimmerLayout = new ShimmerFrameLayout(getContext());
            addView(shimmerLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            statusText = new TextView(getContext());
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            statusText.getPaint().setFakeBoldText(true);
            statusText.setSingleLine();
            // The status label is the shimmer layout's only child, so the shimmer effect covers
            // just the label.
            shimmerLayout.addView(statusText, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            fadingLayout = new FadingEdgeLayout(getContext());
            // A zero width with weight 1 lets the content line take whatever space is left between
            // the status label and the action text.
            addView(fadingLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1
            ) {{
                leftMargin = DimenUtil.dpToPx(5);
                rightMargin = DimenUtil.dpToPx(2);
            }});
            // Only the last of the four edges fades, over 15dp; the other edges stay sharp.
            fadingLayout.setFadeEdges(false, false, false, true);
            fadingLayout.setFadeSizes(0, 0, 0, DimenUtil.dpToPx(15));

            contentText = new TextView(getContext());
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            contentText.setSingleLine();
            // Android runs a MARQUEE ellipsize only while the text view is selected or focused.
            contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            fadingLayout.addView(contentText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            actionText = new TextView(getContext());
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            actionText.setTypeface(Typeface.DEFAULT_BOLD);
            actionText.setSingleLine();
            actionText.setText("查看");
            addView(actionText, new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }

        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "2")) {
            surgeon1.surgeon$dispatch("2", new Object[]{this});
        } else {
            statusText.setTextColor(ResourceUtil.getColor("Text_Black"));
            contentText.setTextColor(ResourceUtil.getColor("Text_Grey2"));
            actionText.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "3")) {
            surgeon2.surgeon$dispatch("3", new Object[]{this});
        } else {

            // The whole strip is the tap target, not just the action text.
            setOnClickListener(new DebouncedClickListenerBase(true) {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onDebouncedClick(View view) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, view});
                        return;
                    }
                    // Only a finished state opens the result; taps in states 0, 1 and 3 do
                    // nothing.
                    if (state == 2) {
                        // This anonymous subclass adds the close report after the normal
                        // dismissal. It reads model and callback from the outer view at close
                        // time, so it uses a callback set after the layer was built.
                        ASHomeCreatePolishResultLayer layer = new ASHomeCreatePolishResultLayer(getContext(), model) {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            protected void onCloseRequested() {
                                ISurgeon surgeon = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon, "1")) {
                                    surgeon.surgeon$dispatch("1", new Object[]{this});
                                    return;
                                }
                                super.onCloseRequested();

                                ErrorHandler.onResultClosed(ASHomeUtil.parseOpenParams(ASHomeCreatePolishView.this.model),
                                        ASHomeCreatePolishView.this.callback);
                            }
                        };
                        // The title receives the current status label (the finished label in state
                        // 2), and the body receives the stored promptText.
                        layer.showContent(
                                statusText.getText(),
                                promptText
                        );

                        // The showing is reported before the layer is posted for display.
                        ErrorHandler.onResultShown(ASHomeUtil.parseOpenParams(model), callback);

                        // The layer travels as the message object; posting it under
                        // MSG_SHOW_DIALOG_WINDOW is the only step here that gets it displayed.
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DIALOG_WINDOW, 0, 0, layer);
                    }
                }
            });
        }

        {
            // Starts in state 0 with no prompt, which hides the whole strip until the first real
            // update.
            updateStatus(false, 0, null);
        }
    }

    public void setCallback(CardItem callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, callback});
            return;
        }
        this.callback = callback;
    }

    /**
     * Maps the state to a label: 1 is in progress, 2 is done and 3 is failed, each with a thinking
     * or polishing wording picked by isThinking. The prompt is stored and shown for every state,
     * including 0. For example, updateStatus(true, 1, "abc") shows the thinking-in-progress label
     * with shimmer running, colors it Text_Black and hides the action text.
     */
    public void updateStatus(boolean isThinking, int state, String promptText) {
        boolean thinking = isThinking;
        TextView text = statusText;
        ShimmerFrameLayout shimmerLayout = this.shimmerLayout;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, Boolean.valueOf(thinking), Integer.valueOf(state), promptText});
            return;
        }
        this.state = state;
        this.promptText = promptText;
        contentText.setText(promptText);

        String statusString = "";
        {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "7")) {
                // Id "7" can supply the label string instead of the state chain below.
                statusString = (String) surgeon1.surgeon$dispatch("7", new Object[]{this, Boolean.valueOf(thinking), Integer.valueOf(state)});
            } else if (state == 1) {
                setVisibility(View.VISIBLE);
                statusString = thinking ? "正在思考" : "正在润色";
            } else if (state == 2) {
                setVisibility(View.VISIBLE);
                statusString = thinking ? "思考完成" : "润色完成";
            } else if (state == 3) {
                setVisibility(View.VISIBLE);
                statusString = thinking ? "思考失败" : "润色失败";
            }
        }

        text.setText(statusString);
        // Visibility follows a single rule: the strip is shown for any nonzero state and gone for
        // 0. A value outside 1 to 3 is shown with an empty label.
        setVisibility(state != 0 ? View.VISIBLE : View.GONE);

        // The action text appears only in state 2, the only state in which a tap opens the result.
        actionText.setVisibility(state == 2 ? View.VISIBLE : View.GONE);

        // The shimmer runs only while in progress, as a 1000ms sweep from half to full alpha.
        // Every other state stops it and clears the Shimmer, and the label switches from
        // Text_Black to the dimmer Text_Grey2.
        if (state == 1) {
            shimmerLayout.setShimmer(new Shimmer.Builder()
                    .setDuration(1000)
                    .setBaseAlpha(0.5f)
                    .setHighlightAlpha(1f)
                    .setDirection(0)
                    .build());
            shimmerLayout.startShimmer();
            text.setTextColor(ResourceUtil.getColor("Text_Black"));
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setShimmer(null);
            text.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
    }

    /**
     * Returns the state last passed to updateStatus, which is 0 from construction on until a
     * caller changes it.
     */
    public int getState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return ((Integer) surgeon.surgeon$dispatch("6", new Object[]{this})).intValue();
        }
        return state;
    }
}
