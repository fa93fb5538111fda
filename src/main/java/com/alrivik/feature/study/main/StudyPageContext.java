package com.alrivik.feature.study.main;

/**
 * The study camera page that a page dialog (e.g. a tab's guide dialog) is shown on; the dialog
 * keeps it together with the page's lifecycle owner.
 */
public interface StudyPageContext {
}
