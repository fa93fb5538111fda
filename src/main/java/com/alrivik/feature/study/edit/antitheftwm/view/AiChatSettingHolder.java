/*
 * Declares an empty final class with no fields or methods, which nothing can extend.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

public final class AiChatSettingHolder {}
