package com.alrivik.chat_native.input.brarelor.anim

import android.view.View
import view.transition.TransitionSource

/**
 * The single-line bar's hint during the change to several lines: it moves in a straight line from
 * where it stands to the input bar's text position.
 */
class HintTransition(hintView: View) : TransitionSource(hintView)
