package com.bravadex.android.template.core;

/**
 * The template framework's host ability: the app registers its implementation under this type at
 * start-up (with the other novel-platform abilities), for template code to look it up.
 */
public interface TemplateApi {
}
