/*
 * Final class that declares no fields and no methods.
 */
package com.talvovex.home.detail.card.widget;

public final class EmptyWidgetHolder {
}
