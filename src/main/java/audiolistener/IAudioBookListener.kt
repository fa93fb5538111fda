package audiolistener

/** The book-info listener of the audio-book assemblers, under the name they import. */
typealias IAudioBookListener = app.audio.player.BookInfoListener
