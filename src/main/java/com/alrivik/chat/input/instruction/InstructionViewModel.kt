package com.alrivik.chat.input.instruction

/** The instruction bar's view model under the name its adapter and helpers use. */
typealias InstructionViewModel = InstructionVModel
