package com.alrivik.chat.input

/** Marks a view of the chat that takes the user's input (text, voice or files). */
interface InputView
