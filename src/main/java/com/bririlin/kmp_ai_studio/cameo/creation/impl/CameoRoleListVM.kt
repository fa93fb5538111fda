package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.creation.ICameoRoleListVM

/**
 * 分身角色列表 VM：刷新、加载更多、推荐作者与我的分身状态由本包的扩展函数实现。
 */
class CameoRoleListVM : ICameoRoleListVM
