/*
 * Switches the area under an input field between three states: nothing open, the soft keyboard, or
 * a custom board view placed inside this container. Callers report keyboard visibility through
 * onKeyboardVisibilityChanged, open or toggle boards through showCustomBoard and pass back presses
 * to handleBack. Each state change goes through setBoardState, which notifies the callback and,
 * after a delay, resizes the top view so it either keeps a fixed height or fills the remaining
 * space. The custom board's height follows the last keyboard height seen, so opening a board takes
 * the place of the keyboard.
 */
package com.norveza.platform.widgets.inputboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

/**
 * 输入框面板容器，
 */
public class InputBoardContainerView extends FrameLayout {
    /**
     * Starts at UNKNOWN; only changed through setBoardState, except by setCurrentState.
     */
    private BoardState boardState = BoardState.UNKNOWN;
    /**
     * Static, so the last measured keyboard height is shared by every instance and stays after
     * this view is gone.
     */
    private static int keyboardHeight;
    /**
     * Lower bound for the custom board height, used while no keyboard height is known.
     */
    private int minHeight = DensityUtils.dpToPx(getContext(), 276.0F);
    private EditText editText;
    private View topView;
    private View customBoard;
    /**
     * Added on top of the computed board height.
     */
    private int extraHeight;

    private InputBoardActionCallback callback;

    public InputBoardContainerView(@NonNull Context context) {
        super(context);
        setClickable(true);
        setFocusable(true);
    }

    public InputBoardContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    public InputBoardContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /**
     * Returns true when back closed the keyboard or a custom board, and false when nothing was
     * open, so the caller can go on with the default back action.
     */
    public boolean handleBack() {
        if (boardState == BoardState.KEYBOARD) {
            hideSoftInput();
            setBoardState(BoardState.UNKNOWN, false);
            return true;
        } else if (boardState == BoardState.CUSTOM) {
            unlockTopLayout();
            hideCustomBoard(true);
            setBoardState(BoardState.UNKNOWN, false);
            return true;
        }
        return false;
    }

    public void lockTopLayout() {
        // Pins the top view at its current pixel height with weight 0, so it does not grow while
        // the keyboard closes and the board opens; it acts only if the keyboard is detected as
        // showing.
        if (topView != null && topView.getLayoutParams() instanceof LinearLayout.LayoutParams && isSoftShowing()) {
            LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            topParams.height = topView.getHeight();
            topParams.weight = 0;
        }
    }

    public void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight) {
        // Zero or negative heights are ignored, so a hide event does not erase the known height.
        if (keyboardHeight > 0) {
            // 记录键盘高度
            this.keyboardHeight = keyboardHeight;
        }
        if (visible) {
            hideCustomBoard(true);
            setBoardState(BoardState.KEYBOARD, false);
        } else {
            // A hide event leaves a custom board state alone, since the keyboard closes when a
            // board opens.
            if (boardState == BoardState.KEYBOARD) {
                setBoardState(BoardState.UNKNOWN, false);
            }
        }
    }

    public BoardState getCurrentState() {
        return boardState;
    }

    public View getCustomInputBoard() {
        return customBoard;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * From UNKNOWN or KEYBOARD this opens the given board; from CUSTOM it acts as a toggle,
     * switching to the keyboard for the same board or swapping to a different board.
     */
    public void showCustomBoard(View inputBoard) {
        if (boardState == BoardState.UNKNOWN || boardState == BoardState.KEYBOARD) {
            if (boardState == BoardState.KEYBOARD) {
                // 上方布局内容固定住
                lockTopLayout();
            }
            hideSoftInput();
            attachCustomBoard(inputBoard);
            setBoardState(BoardState.CUSTOM, false);
        } else if (boardState == BoardState.CUSTOM) {
            // 如果已是该状态，就用来触发切键盘
            hideCustomBoard(false);
            if (customBoard == inputBoard) {
                showSoftInput();
                setBoardState(BoardState.KEYBOARD, false);
            } else {
                attachCustomBoard(inputBoard);
                // The state stays CUSTOM, so forceRefresh makes sure the callback still hears
                // about the new board.
                setBoardState(BoardState.CUSTOM, true);
            }
        }
    }

    /**
     * Gives the top view weight 1 again so it can share space in its LinearLayout; its height is
     * not reset here.
     */
    public void unlockTopLayout() {
        if (topView != null && topView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            topParams.weight = 1;
        }
    }

    /**
     * Sets the state with no callback and no top view change.
     */
    public void setCurrentState(BoardState state) {
        this.boardState = state;
    }

    public void setEditTextView(EditText editText) {
        this.editText = editText;
    }

    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    public void setMinHeight(int height) {
        this.minHeight = height;
    }

    public void setOnInputBoardActionCallback(InputBoardActionCallback callback) {
        this.callback = callback;
    }

    private void attachCustomBoard(View customBoard) {
        // A board already in a parent is not added again, so collapsed boards are reused; a board
        // with a parent must already have layout params.
        if (customBoard.getParent() == null) {
            addView(customBoard);
        }

        this.customBoard = customBoard;
        // Example: with a keyboard of 900 px, a minimum of 800 px and an extra of 40 px, the board
        // is 940 px tall; before any keyboard is seen the minimum is used.
        int maxHeight = Math.max(minHeight, keyboardHeight);
        this.customBoard.getLayoutParams().height = maxHeight + extraHeight;
        requestLayout();
    }

    private void hideCustomBoard(boolean requestLayout) {
        if (customBoard != null) {
            // Collapses the board to zero height and keeps it attached, rather than removing it.
            customBoard.getLayoutParams().height = 0;
            if (requestLayout) {
                customBoard.requestLayout();
            }
        }
    }

    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        boolean result = false;
        Activity activity = SkinHelper.findActivity(getContext());
        if (activity != null) {
            Window window = activity.getWindow();
            // Height of the whole window's decor view, compared with the visible frame below.
            final int heightDifference = window.getDecorView().getHeight();

            Rect rect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            // A gap over 150 px between the decor height and the visible bottom counts as the
            // keyboard showing; for example 2000 against 1200 gives 800, which is true.
            result = (heightDifference - rect.bottom) > 150;
        }
        return result;
    }

    private void setBoardState(BoardState state, boolean forceRefresh) {
        // The callback fires only on a real change, or when forceRefresh asks for it again with
        // the same state.
        if (boardState != state) {
            boardState = state;
            if (callback != null) {
                callback.onBoardStateChanged(state, customBoard);
            }
        } else if (forceRefresh) {
            if (callback != null) {
                callback.onBoardStateChanged(boardState, customBoard);
            }
        }
        // True only for CUSTOM, despite its name.
        boolean isKeyboard = state == BoardState.CUSTOM;
        if (topView != null && topView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            // Runs after 200 ms even if the state did not change; CUSTOM pins the top view's
            // height with weight 0, and any other state lets it fill the space with height 0 and
            // weight 1.
            postDelayed(() -> {
                LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
                if (isKeyboard) {
                    topParams.height = topView.getHeight();
                    topParams.weight = 0;
                } else {
                    topParams.height = 0;
                    topParams.weight = 1;
                }
            }, 200);
        }
    }

    private void hideSoftInput() {
        AndroidUtils.hideSoftInput(getContext(), editText);
    }

    private void showSoftInput() {
        AndroidUtils.showSoftInput(getContext(), editText);
    }

    public interface InputBoardActionCallback {
        void onBoardStateChanged(BoardState state, View customBoard);
    }

    public enum BoardState {
        /**
         * 初始、键盘状态
         */
        UNKNOWN, KEYBOARD, CUSTOM;
    }
}
