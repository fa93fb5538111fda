/*
 * Derives color state lists for buttons. boostAlphaList strengthens the selected-pressed and
 * pressed colors of a list. ensureVisibleList returns the given list unchanged, or a single-color
 * list of 0 when given null.
 */
package ui.colorstate;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class ButtonColorUtils {
   private static final int[] PRESSED_STATE = {16842919};
   private static final int[] SELECTED_PRESSED_STATE = {16842913, 16842919};
   private static final int[] SELECTED_STATE = {16842913};
   private static final int[] ENABLED_PRESSED_STATE = {16842910, 16842919};

   @NonNull
   public static ColorStateList boostAlphaList(@Nullable ColorStateList original) {
      int selectedPressedColor = original != null ? original.getColorForState(SELECTED_PRESSED_STATE, original.getDefaultColor()) : 0;
      int boostSelected = ColorUtils.setAlphaComponent(selectedPressedColor, Math.min(Color.alpha(selectedPressedColor) * 2, 255));
      int pressedColor = original != null ? original.getColorForState(PRESSED_STATE, original.getDefaultColor()) : 0;
      int boostPressed = ColorUtils.setAlphaComponent(pressedColor, Math.min(Color.alpha(pressedColor) * 2, 255));
      int[][] states = new int[][]{SELECTED_STATE, StateSet.NOTHING};
      int[] colors = new int[]{boostSelected, boostPressed};
      return new ColorStateList(states, colors);
   }

   @NonNull
   public static ColorStateList ensureVisibleList(@Nullable ColorStateList original) {
      if (original == null) {
         return ColorStateList.valueOf(0);
      } else {
         if (Build.VERSION.SDK_INT <= 27 && Color.alpha(original.getDefaultColor()) == 0) {
            Color.alpha(original.getColorForState(ENABLED_PRESSED_STATE, 0));
         }

         return original;
      }
   }
}
