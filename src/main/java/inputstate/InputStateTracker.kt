package inputstate

import com.alrivik.chat_native.input.ChatEditorLayer
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Follows the input state of an editor layer's model and calls [onChange] on each change after
 * the first state; it follows for as long as the model's scope lives.
 */
class InputStateTracker(
    layer: ChatEditorLayer,
    private val onChange: () -> Unit,
) {
    init {
        layer.inputBarModel.scope.launch {
            layer.inputBarModel.inputStateFlow.drop(1).collect { onChange() }
        }
    }
}
