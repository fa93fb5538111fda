/*
 * Adapts notifyHeight to UnaryFunction by unboxing the Integer; a null argument throws.
 */
package ui.keyboard;

import app.function.UnaryFunction;

public final class KeyboardHeightBridge implements UnaryFunction {
  @Override
  public final Object invoke(Object obj) {
    return KeyboardHeightPopup.notifyHeight(((Integer) obj).intValue());
  }
}
