package app.scenes

import app.ui.UuidGenerator

/** The places the image editor's edit history is fetched from, each traced under its own id. */
enum class FetchHistoryScenes {
    /** The history is fetched as the editor opens an image. */
    ENTRY_EDIT;

    /** A new trace id for one fetch from this scene. */
    fun traceId(): String = UuidGenerator.INSTANCE.generateId()
}
