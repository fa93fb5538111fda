/*
 * Keeps the answer-assist overlays out of landscape. This View belongs to an AnswerAssistManager
 * and reacts to configuration changes by reading the manager's mState, mFloatView and mCardView
 * fields. In portrait the views are made visible, and in landscape they are set GONE. State 1
 * affects only the float view, states 2 and 5 affect both views, and every other state leaves them
 * alone. Null views are skipped, so the listener does nothing harmful before the overlays exist.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.uc.sdk.ulog.ULog;

class AnswerAssistManager$1 extends View {
    /**
     * The manager whose overlay views are toggled. It is read on every configuration change, so
     * its state and view fields must be current when a change arrives.
     */
    final AnswerAssistManager manager;

    AnswerAssistManager$1(AnswerAssistManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Values 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE. Any
        // other value, such as undefined, matches no case and changes nothing.
        int orientation = newConfig.orientation;
        AnswerAssistManager answerAssistManager = manager;
        switch (orientation) {
            case 1: {
                ULog.i("ScreenCaptureManager", "onConfigurationChanged: ORIENTATION_PORTRAIT");
                int state = answerAssistManager.mState;
                if (state == 1) {
                    View floatView = answerAssistManager.mFloatView;
                    if (floatView != null) {
                        floatView.setVisibility(View.VISIBLE);
                    }
                } else if (state == 2 || state == 5) {
                    View floatView = answerAssistManager.mFloatView;
                    if (floatView != null) {
                        floatView.setVisibility(View.VISIBLE);
                    }
                    View cardView = answerAssistManager.mCardView;
                    if (cardView != null) {
                        cardView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 2: {
                ULog.i("ScreenCaptureManager", "onConfigurationChanged: ORIENTATION_LANDSCAPE");
                int state = answerAssistManager.mState;
                if (state == 1) {
                    View floatView = answerAssistManager.mFloatView;
                    if (floatView != null) {
                        floatView.setVisibility(View.GONE);
                    }
                } else if (state == 2 || state == 5) {
                    View floatView = answerAssistManager.mFloatView;
                    if (floatView != null) {
                        floatView.setVisibility(View.GONE);
                    }
                    View cardView = answerAssistManager.mCardView;
                    if (cardView != null) {
                        cardView.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }
}
