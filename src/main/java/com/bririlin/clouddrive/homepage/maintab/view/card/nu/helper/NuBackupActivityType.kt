package com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper

/**
 * Reward options of the new-user backup campaign. notParticipate means no reward.
 */
enum class NuBackupActivityType {
    //不参与
    notParticipate,
    //送1天SVIP
    giveSVIPFor1day,
    //送3天
    giveSVIPFor3day,
    //送7天
    giveSVIPFor7day,
    //送10G空间
    give10g
}
