package agreement

import app.bridge.AgreementInfo

/**
 * The AI service agreement that the local agreement card of the chat shows: the texts and links of
 * the agreement card's own defaults (AiAgreementCardHolder), which it reads back from the card.
 */
object AgreementInfoFactory {

    fun create(): AgreementInfo = AgreementInfo(
        title = "功能使用须知",
        subTitle = "请阅读并同意以下协议《示例智能服务个人信息处理规则》、《示例智能服务协议》。",
        links = listOf(
            AgreementInfo.Link(
                "示例智能服务个人信息处理规则",
                "https://terms.example/legal-agreement/terms/c_end_product_protocol/20240531111308643/20240531111308643.html"
            ),
            AgreementInfo.Link(
                "示例智能服务协议",
                "https://terms.example/legal-agreement/terms/c_platform_service_agreement/20240531115521894/20240531115521894.html"
            ),
        ),
    )
}
