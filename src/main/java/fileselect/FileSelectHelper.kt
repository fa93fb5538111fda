package fileselect

import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent

/**
 * The file selection of the chat editor, over the file bar of its input layer (none when the
 * layer came without one).
 */
class FileSelectHelper(val fileBar: AiFileBarComponent?)
