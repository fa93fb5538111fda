package privilegecms

/**
 * The SVip privilege panel's content: the privilege cards, each with its icon and its privilege
 * items, and the icon of the panel's content row; image names are relative to [baseUrl]. The tree
 * names no remote resource that feeds it, so it starts empty (the panel then shows its default
 * layout) until [update] hands it a model.
 */
class CmsPrivilegeConfig private constructor() {

    /** One privilege shown in a card. */
    data class PrivilegeItem(
        val name: String? = null,
        val icon: String? = null,
    )

    /** A card of privileges (one membership tier). */
    data class PrivilegeCard(
        val name: String? = null,
        val icon: String? = null,
        val privilegeList: List<PrivilegeItem>? = null,
    )

    data class PrivilegeModel(
        val contentIcon: String? = null,
        val privilegeCardList: List<PrivilegeCard>? = null,
    )

    @Volatile
    private var model: PrivilegeModel? = null

    @Volatile
    private var baseUrl: String = ""

    /** The panel's content, or null while none was given. */
    fun model(): PrivilegeModel? = model

    /** Where the images of the model are; empty while none was given. */
    fun baseUrl(): String = baseUrl

    fun update(model: PrivilegeModel?, baseUrl: String?) {
        this.model = model
        this.baseUrl = baseUrl ?: ""
    }

    companion object {
        @JvmStatic
        val instance: CmsPrivilegeConfig by lazy { CmsPrivilegeConfig() }
    }
}
