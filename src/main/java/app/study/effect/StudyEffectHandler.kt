/*
 * Base handler whose attach hook does nothing unless a subclass overrides it.
 */
package app.study.effect

import study.StudyManager

abstract class StudyEffectHandler {
    open fun onManagerAttached(manager: StudyManager) {}
}
