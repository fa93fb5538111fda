/*
 * Window controller for editing a comment, which builds its AIUgcCommentEditViewModel from a
 * comment view model that may be null.
 */
package com.talvovex.home.comment.edit

import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.pelteza.PelteZaController

class AIUgcCommentEditWindow2(
    windowManager: WindowManager2,
    model: CommentViewModel?
) : PelteZaController(windowManager) {

    val viewModel = AIUgcCommentEditViewModel(model)

}
