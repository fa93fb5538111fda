package com.alrivik.chat.input.instruction

/** The state of an instruction chip; [str] is its name in the instruction JSON. */
enum class InstructionStatus(val str: String) {
    NORMAL("normal"),
    SELECTED("selected"),
}
