package app.brarelor.listener

import editor.panel.CompositeEditorListener
import view.transition.BrareLorStatusListener

/**
 * A part of the input bar that hears every kind of editor event; BrareLorListenerHub.registerListener
 * puts it on each of its listener lists at once.
 */
interface AllEventListener : CompositeEditorListener, ChatMarker, ToolbarListener, ItemListener,
    ChatEditorEvents, CustomViewPlugin, EntryListener, TextResultListener, StatusListener,
    BrareLorStatusListener, ShowHideListener, ValueListener, CancelListener
