package com.alrivik.ui.base.environment;

/** The controller environment under the name some controllers use; see {@link Environment}. */
public interface UiEnvironment extends Environment {
}
