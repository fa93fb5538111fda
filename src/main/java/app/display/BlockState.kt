package app.display

/**
 * The eye-care panel state under the name the block controller uses; it is [EyeCareBlockState].
 */
typealias BlockState = EyeCareBlockState
