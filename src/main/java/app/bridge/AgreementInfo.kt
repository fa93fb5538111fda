package app.bridge

/**
 * The terms the user must agree to before the AI features run: the card's title and subtitle and
 * the links to the agreement texts.
 */
data class AgreementInfo(
    val title: String,
    val subTitle: String,
    val links: List<Link>,
) {
    /** One agreement text: its name and the url that shows it. */
    data class Link(val name: String, val url: String)
}
