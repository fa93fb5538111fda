package com.alrivik.feature.personal.mianpage;

/**
 * An event of the avatar edit flow handed to the edit presenter (EditAvatarPresenter.onAvatarEvent);
 * the presenter takes no data from it.
 */
public class AvatarEvent {
}
