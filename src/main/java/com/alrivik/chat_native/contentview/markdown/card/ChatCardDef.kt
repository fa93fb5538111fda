package com.alrivik.chat_native.contentview.markdown.card

/**
 * 卡片类型
 */
enum class ChatCardDef(private val typeId: String, private val dataTypeId: String? = null) : CardTypeInfo {
    // 识图，深度思考，进行拆解，列出的思考步骤
    DeepThink("deep_think"),

    // 本地创作结果列表
    LocalAIGenerateImageList("local_ai_generate_image_list"),

    // aigc 创作文生图列表
    AIGenerateImageList("ai_generate_image_list"),

    // aigc 视频生成动画
    AIGenerateVideoLoading("ai_generate_video_loading"),

    // aigc 视频生成结果
    AIGenerateVideo("ai_generate_video"),

    // 生图卡片
    GenerateImageList("text_image_generate_list"),

    // 1图模版，horizontal-l
    ImageListSingle("image_text_list:horizontal-l:1", "image_text_list"),

    //2图模版，horizontal-l
    ImageListDouble("image_text_list:horizontal-l:2", "image_text_list"),

    //3图及以上模板，horizontal-l
    ImageListTriple("image_text_list:horizontal-l:3+", "image_text_list"),

    // 1图
    SearchImageListSingle("image_waterfall:1", "image_waterfall"),
    // 2图
    SearchImageListDouble("image_waterfall:2", "image_waterfall"),
    // 3图
    SearchMultiImageListTriple("image_waterfall:3", "image_waterfall"),
    // 4图及以上
    SearchMultiImageListQuad("image_waterfall:4+", "image_waterfall"),

    // 测试卡片
    _Test_("image_waterfall"),

    // 联网搜索展示
    DeepThinkWebSearch("deep_thinking_web_search"),

    // 以图搜图图片列表展示
    RetrieveSimilarImage("picture_search"),

    // 三合一
    ThreeInOne("three_in_one_image"),

    // 搜情侣头像成功
    SearchCoupleAvatarSuccess("couple_avatar_source"),

    // 商品推荐列表
    SkuRecommendList("shopping_sku_recommend_list"),

    // 多模型深度思考结点
    MultiDeepThinkNode("multimode_deep_think"),

    // vqa 以图搜图卡片
    VqaPictureSearch("vqa_picture_search"),

    // 商品列表
    SkuList("sku_list"),

    // 百科
    Baike("baike"),

    // 翻译
    Translate("translate_tab"),

    // 扫描二维码 shortcuts
    ScanQRCode("shortcuts"),

    // 扫描资源生成
    ScanResource("scan_resource_generate"),

    // 视频拆解卡片
    VideoSimpleAnalysisCard("video_simple_analysis"),

    // 多笔记生成最终节点
    EndOfMultiNoteList("video_note_list"),

    // 推荐笔记清单节点
    RecommendNoteList("recommend_note_list"),

    // 攻略 - 景点
    TravelSpot("ds_travel_spot"),

    // 攻略 - 酒店
    TravelHotel("ds_travel_hotel"),

    // 医疗图文列表卡片
    MedicalImageTextList("medical_image_list"),

    // tab 卡片容器
    TabContainer("tab_container"),

    // 多模理解，思考节点
    MultimodalChatThink("multimodal_chat_think"),

    // inline 引用来源
    WebRefSourceInline("ref_source_inline"),

    /**
     * No dataType argument is given, so dataType is null, as for every entry given only a type.
     */
    ImageSourceInline("image_inline"),

    // 搜索跳转
    SearchResource("search_redirect"),

    //AI Creation parallel
    AIWriteShortMainText("short_maintext"),
    /**
     * These AI writing types have no feature prefix, unlike the cloud drive ones, so new type
     * strings must not collide with them.
     */
    AIWriteLongMainText("long_maintext"),
    AIWriteOutline("outline"),
    /**
     * Enum names do not follow the type strings: this one is doc_resource, AIOfficeCardV2 is
     * office_card, and OfficeCard is doc_common_card.
     */
    AIOfficeCard("doc_resource"),
    AIOfficeCardV2("office_card"),

    //AI Track card
    AiTrack("ai_track"),

    //高德卡片
    AMapPoiCard("amap_poi_list"),

    //高德检索卡片
    AMapTrigger("amap_trigger"),

    //高德导航
    AMapNav("amap_navigation_list"),

    //Deep research 澄清卡片
    DRSClarify("deep_research_clarify"),

    //Deep research 思考过程卡片
    DRSResearchProcess("deep_research_step"),

    //Deep research 报告卡片
    DRSReport("deep_research_report"),

    //ai ppt
    ElvoLiaOutline("elvolia_outline"),

    //doc translate
    DocTranslateCard("doc_translate_card"),

    //sign in card
    LoginCard("login_card"),

    //office card
    OfficeCard("doc_common_card"),

    //通义app专有卡片
    NotSupportCardForPC("tongyi_card"),

    //通义app端上能力
    QWenClientAction("client_action"),

    //cloud drive
    CloudDriveSearchVideo("clouddrive_search_video"),
    /**
     * Each type string should stay unique across the enum; nothing here enforces it.
     */
    CloudDriveSearchResult("clouddrive_search_result"),
    CloudDriveMelvoNor("clouddrive_face_select"),
    CloudDriveSearchAlbum("clouddrive_search_album"),
    /**
     * This is grouped with the cloud drive entries, but its type has no clouddrive_ prefix, so the
     * prefix alone cannot identify this group.
     */
    CloudDriveAlbumDetail("assistant_album_detail"),
    CloudDriveWikiAgreement("clouddrive_wiki_agreement"),
    CloudDriveAiAgreement("clouddrive_ai_agreement"),
    CloudDriveFaceAuthConfirm("clouddrive_album_face_auth_confirm"),
    /**
     * This is the last entry, so a new one needs a comma here, and members declared after the
     * entries would need a semicolon.
     */
    CloudDriveDataCheck("clouddrive_data_check");

    override fun getType(): String = typeId

    override fun getDataType(): String? = dataTypeId
}
