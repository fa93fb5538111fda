package app.display

/**
 * The eye-care algorithm's output under the name the light collectors use; it is
 * [EyeCareAlgorithmState].
 */
typealias AlgorithmState = EyeCareAlgorithmState
