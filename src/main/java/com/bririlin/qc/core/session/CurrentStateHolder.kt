package com.bririlin.qc.core.session

import com.bririlin.qc.core.qa.QcMutableQAState

/**
 * Handed to a [QaListUpdateListener] with each list update: the list manager's current state (the
 * QA the session follows), null when the list has none.
 */
class CurrentStateHolder(val state: QcMutableQAState?)
