package brarelor

/**
 * Told when the editor's business and model change (BrareLorController.putText hands them on
 * through setSpeechListener). Does nothing by default, so a listener overrides it only when it
 * reacts to the model.
 */
interface ModelListener {
    fun onModelChanged(bizId: String, modelId: String) {
    }
}
