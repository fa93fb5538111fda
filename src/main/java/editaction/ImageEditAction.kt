package editaction

import android.graphics.Rect

/**
 * What the user asks of the question edit window; the window sends it to its view model, which
 * handles the actions one at a time. The actions that stand for a tap carry the id of that tap.
 */
sealed class ImageEditAction {

    class Back(val id: String) : ImageEditAction()

    class Complete(val id: String) : ImageEditAction()

    /** The question's frame was moved to rect (in bitmap pixels). */
    class ChangeRect(val rect: Rect) : ImageEditAction()

    /** Handwriting is removed from the picture (remove) or shown again. */
    class RemoveHandwrite(val remove: Boolean) : ImageEditAction()

    class AddMore(val id: String) : ImageEditAction()

    class Retake(val id: String) : ImageEditAction()

    /** The failed recognition of the current page is asked again. */
    class RetryRequest(val retry: Boolean) : ImageEditAction()
}
