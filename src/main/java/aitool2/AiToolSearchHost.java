package aitool2;

import com.alrivik.ui.prodialog.ThemeAware;
import transition.PageTransition;
import locator.BaseView;

/**
 * Adds no members of its own beyond the view, theme and transition contracts.
 */
public interface AiToolSearchHost extends BaseView, ThemeAware, PageTransition {
}
