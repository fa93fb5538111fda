package com.alrivik.feature.study.edit;

/**
 * Has no fields or methods and carries no state.
 */
public final class EditPlaceholder {
}
