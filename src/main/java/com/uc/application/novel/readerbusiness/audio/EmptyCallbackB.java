/*
 * A second ColorListener implementation that also declares no members.
 */
package com.uc.application.novel.readerbusiness.audio;

import app.audio.player.ColorListener;

class EmptyCallbackB implements ColorListener {

    public EmptyCallbackB() {
    }
}
