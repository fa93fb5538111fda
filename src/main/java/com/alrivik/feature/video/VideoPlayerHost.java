/*
 * Marker interface joining Presenter and FeedbackObserver into one type; declares no members.
 */
package com.alrivik.feature.video;

import message.FeedbackObserver;
import mvp.Presenter;

interface VideoPlayerHost extends Presenter, FeedbackObserver {
}
