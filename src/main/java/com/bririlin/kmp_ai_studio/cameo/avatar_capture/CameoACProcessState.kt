/*
 * Models the avatar capture flow as a sealed state set: Ready, the capture phase, file handling
 * steps, generation, then Success or Failure. Derived properties classify any state, and next
 * yields the forward step, while terminal states return themselves.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

sealed class CameoACProcessState {
    data object Ready : CameoACProcessState()
    data object CapturePhase : CameoACProcessState()
    data class FileHandling(val stepType: StepType) : CameoACProcessState() {
        enum class StepType {
            Validate,
            Upload,
            RetryUpload,
            Repair
        }
    }
    data object GeneratePhase : CameoACProcessState()
    data object Success : CameoACProcessState()

    /**
     * canRetry and isRetakeHighlighted are nullable but default to false, so callers must treat
     * null separately from false.
     */
    data class Failure(
        val type: FailureType,
        val errorTitle: String? = null,
        val errorDetail: String? = null,
        val canRetry: Boolean? = false,
        val isRetakeHighlighted: Boolean? = false,
    ) : CameoACProcessState() {
        enum class FailureType {
            RecordStopFailed,
            ValidationFailed,
            UploadFailed,
            GenerateFailed
        }
    }

    val isPreCapture: Boolean
        get() = this == Ready || this == CapturePhase
    /**
     * This is the exact negation of isPreCapture, so Success and Failure also count as processing.
     */
    val isProcessing: Boolean
        get() = this != Ready && this != CapturePhase
    val isTerminal: Boolean
        get() = this is Success || this is Failure
    /**
     * Failure is never reached through next and must be assigned directly. Validate leads to
     * Upload, Repair leads to RetryUpload, and either upload leads to GeneratePhase.
     */
    val next: CameoACProcessState
        get() = when (this) {
            Ready -> CapturePhase
            is CapturePhase -> FileHandling(FileHandling.StepType.Validate)
            is FileHandling -> when(this.stepType) {
                 FileHandling.StepType.Validate ->FileHandling(FileHandling.StepType.Upload)
                 FileHandling.StepType.Repair ->FileHandling(FileHandling.StepType. RetryUpload)
                 FileHandling.StepType.Upload,
                FileHandling.StepType.RetryUpload -> GeneratePhase}
            is GeneratePhase -> Success
            is Success -> this
            is Failure -> this
        }
}
