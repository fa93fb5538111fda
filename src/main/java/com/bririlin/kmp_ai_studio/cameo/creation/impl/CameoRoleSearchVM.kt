package com.bririlin.kmp_ai_studio.cameo.creation.impl

/**
 * 分身搜索 VM：搜索、加载更多与我的分身由本包的 SearchRoles、LoadMoreRoles、SelfProfileLoader 处理。
 */
class CameoRoleSearchVM
