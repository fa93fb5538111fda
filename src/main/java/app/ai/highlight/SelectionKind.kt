package app.ai.highlight

/** How the AI-highlight filter picks the chapters to play. */
enum class SelectionKind {
    /** No filter: every chapter plays. */
    AllChapters,

    /** Every chapter plays except the skippable kinds the user listed. */
    ExcludeListed,

    /** Only the content kinds the user listed play. */
    IncludeListed
}
