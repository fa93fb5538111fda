package editor.layer

import app.brarelor.listener.BrareLorView
import app.chat.aitool.ListPanel

/**
 * The editor the container layer hands to its context: the editor view and the tool list panel
 * answered as one (see [DelegatingEditor]).
 */
interface AiModelConfigManager : BrareLorView, ListPanel
