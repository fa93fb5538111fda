/*
 * Provides an EditText that treats a CountBadgeSpan at index 0 as a chip and draws its own hint
 * while focused. The input connection is wrapped by ChipInputConnection, which captures backspace
 * when the text is only the chip and toggles chipSelected through ChipDeleteListener. When a
 * delete listener is set, onSelectionChanged keeps the caret from moving before the chip.
 * Inserting text or moving the selection past the chip clears that selected state. onTouchEvent
 * reports taps over the first character to ChipClickListener. The tint methods recolor the cursor
 * and selection handles on API 29 and above.
 */
package com.alrivik.chat_native.input.brarelor.component.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import chat.session.resource.CountBadgeSpan;

import java.lang.reflect.Field;

import util.StringUtils2;

public class AiEditText extends AppCompatEditText {
    /**
     * This value is read each time onCreateInputConnection runs, so a change takes effect only
     * with the next connection.
     */
    public int imeOptions = EditorInfo.IME_ACTION_SEARCH;
    public interface ChipClickListener {
        void onChipClicked();
    }
    
    public interface ChipDeleteListener {
        void onChipSelected();
        void onChipDeselected();
        void onChipCleared();
    }

    private ChipClickListener chipClickListener;
    private ChipDeleteListener chipDeleteListener;
    /**
     * Set to true by the first backspace on the chip and back to false by the next one. It is also
     * cleared by inserted text, by a selection beyond index 1, and by setChipDeleteListener.
     */
    private boolean chipSelected = false;
    /**
     * Guards against re-entry, because setSelection inside onSelectionChanged calls
     * onSelectionChanged again.
     */
    private boolean selectionAdjusting = false;
    /**
     * Holds -1 unless the last ACTION_DOWN landed over the first character.
     */
    private float touchDownX = -1;
    private TextPaint hintPaint;
    /**
     * Both spacing values start at -1 and are computed once as 4dp. For example, a density of 2.75
     * gives 11px.
     */
    private float chipGap = -1;
    private float hintOffset = -1;
    
    // 反射缓存
    private static Field hintField;
    private static boolean hintLookupDone = false;
    private static boolean hintAvailable = true;

    public AiEditText(@NonNull Context context) {
        super(context);
    }

    public AiEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AiEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tints the current drawables in place. setCursorColor tints copies of them instead, and both
     * paths recolor the handles and the cursor.
     */
    public void setHandleColor(int color) {
        tintSelectionDrawables(color, true);
    }

    public void setCursorColor(int color) {
        tintSelectionDrawables(color, false);
    }

    private void tintSelectionDrawables(int color, boolean useOriginal) {
        // The handle and cursor drawable getters and setters used below need API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        // Xiaomi and Redmi devices at API 30 or lower skip tinting entirely.
        if ((StringUtils2.equals("xiaomi", Build.BRAND) || StringUtils2.equals("redmi", Build.BRAND))
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return;
        }

        Drawable left = getTextSelectHandleLeft();
        // mutate() gives each drawable its own state, so the tint does not spread to other views
        // that share the same resource.
        if (!useOriginal) { left = copyDrawable(left); }
        if (left != null) {
            left = left.mutate();
            left.setTint(color);
            setTextSelectHandleLeft(left);
        }
        
        Drawable right = getTextSelectHandleRight();
        if (!useOriginal) { right = copyDrawable(right); }
        if (right != null) {
            right = right.mutate();
            right.setTint(color);
            setTextSelectHandleRight(right);
        }
        
        Drawable h = getTextSelectHandle();
        if (!useOriginal) { h = copyDrawable(h); }
        if (h != null) {
            h = h.mutate();
            h.setTint(color);
            setTextSelectHandle(h);
        }
        
        Drawable cursor = useOriginal ? getTextCursorDrawable() : copyDrawable(getTextCursorDrawable());
        if (cursor != null) {
            cursor = cursor.mutate();
            cursor.setTint(color);
            setTextCursorDrawable(cursor);
        }
    }
    
    /**
     * Mutates the original first, then builds a new drawable from its constant state. A null state
     * returns null, and the caller then leaves that drawable unchanged.
     */
    private Drawable copyDrawable(Drawable original) {
        if (original == null) {
            return null;
        }
        Drawable.ConstantState state = original.mutate().getConstantState();
        return state != null ? state.newDrawable() : null;
    }

    @SuppressLint("SoonBlockedPrivateApi")
    @Nullable
    private static Field getHintField() {
        if (!hintLookupDone) {
            hintLookupDone = true;
            try {
                hintField = TextView.class.getDeclaredField("mHint");
                hintField.setAccessible(true);
            } catch (NoSuchFieldException | SecurityException e) {
                hintAvailable = false;
            }
        }
        return hintField;
    }
    
    /**
     * Writes the hint straight into mHint without calling setHint. Any exception turns the path
     * off for all instances.
     */
    private boolean setHintSafely(CharSequence hint) {
        if (!hintAvailable) {
            return false;
        }
        
        Field field = getHintField();
        if (field != null) {
            try {
                field.set(this, hint);
                return true;
            } catch (IllegalAccessException | IllegalArgumentException e) {
                hintAvailable = false;
                return false;
            } catch (Exception e) {
                hintAvailable = false;
                return false;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super runs first so it can fill outAttrs. Its inputType, including any flags it set, is
        // then replaced with plain TYPE_CLASS_TEXT.
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = imeOptions;
        return new ChipInputConnection(ic, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        CharSequence hint = getHint();
        // The normal draw runs when text exists, when there is no hint, when the view is
        // unfocused, or when reflection is unavailable. The custom branch therefore covers only a
        // focused view with empty text.
        if (text != null && text.length() != 0 || hint == null || hint.length() <= 0 || !isFocused() || !hintAvailable) {
            super.onDraw(canvas);
        } else if (setHintSafely(null)) {
            // The paint is copied once from getPaint, and its color is refreshed on every draw.
            if (hintPaint == null) {
                hintPaint = new TextPaint(getPaint());
            }
            hintPaint.setColor(getCurrentHintTextColor());
            if (hintOffset < 0) {
                hintOffset = 4 * getResources().getDisplayMetrics().density;
            }
            // The hint is drawn 4dp right of the compound left padding, on the text baseline,
            // while mHint is null so super does not draw it a second time.
            int x = (int) hintOffset + getCompoundPaddingLeft();
            int y = getBaseline();
            canvas.drawText(hint.toString(), x, y, hintPaint);
            try {
                super.onDraw(canvas);
            } finally {
                // The finally block puts the hint back even if super.onDraw throws.
                setHintSafely(hint);
            }
        } else {
            super.onDraw(canvas);
        }

        // Draws the fixed prompt right after the chip only when the text is one character carrying
        // a CountBadgeSpan. For example, a chip ending at 60px with an 11px gap and 24px of
        // padding puts the prompt at x 95.
        if (chipDeleteListener != null) {
            Editable text2 = getText();
            if (text2 != null && text2.length() == 1) {
                CountBadgeSpan[] spans = text2.getSpans(0, 1, CountBadgeSpan.class);
                if (spans != null && spans.length != 0) {
                    Layout layout = getLayout();
                    if (layout != null) {
                        float pos = layout.getPrimaryHorizontal(1);
                        if (chipGap < 0) {
                            chipGap = 4 * getResources().getDisplayMetrics().density;
                        }
                        float x = pos + chipGap + getTotalPaddingLeft();
                        if (hintPaint == null) {
                            hintPaint = new TextPaint();
                        }
                        // This resets the shared paint from getPaint each time, because the hint
                        // branch may have drawn with it.
                        hintPaint.set(getPaint());
                        hintPaint.setColor(getCurrentHintTextColor());
                        canvas.drawText("向文件提问", x, getBaseline(), hintPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (chipDeleteListener != null && !selectionAdjusting) {
            CharSequence text = getText();
            if (text != null && text.length() >= 1) {
                // Both ends are clamped to at least 1 whenever the text is non-empty, even when it
                // holds no chip. For example, (0,0) becomes (1,1). The nested call reaches super,
                // and the original call returns without reaching it.
                int newStart = Math.max(selStart, 1);
                int newEnd = Math.max(selEnd, 1);
                if (newStart != selStart || newEnd != selEnd) {
                    selectionAdjusting = true;
                    try {
                        setSelection(newStart, newEnd);
                    } finally {
                        selectionAdjusting = false;
                    }
                    return;
                }
                if (selStart > 1 || selEnd > 1) {
                    clearChipState();
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only insertions clear the chip state. Deletions and same-length replacements leave it as
        // it is.
        if (lengthAfter > lengthBefore) {
            clearChipState();
        }
    }
    
    private void clearChipState() {
        // With no listener, chipSelected stays true and no callback fires.
        if (chipSelected) {
            ChipDeleteListener l = chipDeleteListener;
            if (l != null) {
                chipSelected = false;
                l.onChipCleared();
            }
        }
    }

    /**
     * input connection wrapper
     */
    public class ChipInputConnection extends InputConnectionWrapper {
        ChipInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * When the listener is set, the text is one character with a CountBadgeSpan, and the caret
         * is at 1, every backspace is consumed. It only toggles chipSelected and notifies the
         * listener, so the character itself is never deleted here.
         */
        private boolean onBackspaceOnChip() {
            ChipDeleteListener l = chipDeleteListener;
            if (l == null) {
                return false;
            }
            Editable text = getText();
            if (text == null || text.length() != 1) {
                return false;
            }
            int pos = getSelectionStart();
            if (pos != 1) {
                return false;
            }
            CountBadgeSpan[] spans = text.getSpans(0, 1, CountBadgeSpan.class);
            if (spans == null || spans.length == 0) {
                return false;
            }
            
            if (!chipSelected) {
                chipSelected = true;
                l.onChipSelected();
            } else {
                chipSelected = false;
                l.onChipDeselected();
            }
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Covers input methods that delete through deleteSurroundingText(1,0).
            if (beforeLength == 1 && afterLength == 0) {
                if (onBackspaceOnChip()) {
                    return true;
                }
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // Only ACTION_DOWN is checked, so the matching ACTION_UP for DEL still goes to
                // super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (onBackspaceOnChip()) {
                        return true;
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chipClickListener != null) {
            Layout layout = getLayout();
            CharSequence text = getText();
            if (layout != null && text != null && text.length() >= 1) {
                float pos1 = layout.getPrimaryHorizontal(1);
                float x = event.getX() - getTotalPaddingLeft();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = x >= 0f && x <= pos1 ? x : -1;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchDownX >= 0f &&
                            x >= 0f && x <= pos1 &&
                            layout.getLineForVertical((int) (event.getY() - getTotalPaddingTop())) == 0) {
                        touchDownX = -1;
                        chipClickListener.onChipClicked();
                        return true;
                    } else {
                        touchDownX = -1;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchDownX = -1;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setChipClickListener(@Nullable ChipClickListener chipClickListener) {
        this.chipClickListener = chipClickListener;
    }

    /**
     * Resets chipSelected without calling any callback.
     */
    public void setChipDeleteListener(@Nullable ChipDeleteListener chipDeleteListener) {
        this.chipDeleteListener = chipDeleteListener;
        chipSelected = false;
    }
}
