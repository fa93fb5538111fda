package com.alrivik.ui.abstractlistview.config;

/** The kind of row a list item is shown as; each row kind implements it. */
public interface ViewType {
}
