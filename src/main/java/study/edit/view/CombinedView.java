/*
 * Combines the page view, input view and theme observer roles into one type for a single
 * implementer.
 */
package study.edit.view;

import chat.titlebar.PageView;

import com.alrivik.chat.input.InputView;

import theme2.ThemeObserver;

public interface CombinedView extends PageView, InputView, ThemeObserver {

}
