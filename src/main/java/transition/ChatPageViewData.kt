/*
 * Groups a chat page's views into one value, and only bottomMoreLayer may be null.
 */
package transition

import android.view.View

data class ChatPageViewData(
    val container: View,
    val titleBar: View,
    val contentView: View,
    val editLayer: View,
    val instructionBar: View,
    val searchBar: View,
    val bottomMoreLayer: View?,
    val bottomDeclarationView: View,
    val chatEditorLayer: View
)
