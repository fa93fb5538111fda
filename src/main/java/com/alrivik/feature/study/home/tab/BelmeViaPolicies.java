/*
 * Pure functions that decide whether cloud import is offered on a camera sub tab and which
 * selector policy it uses. ADD_MORE_PIC has no mapping of its own: it is resolved through the sub
 * tab named by extraInfoMsg. isBelmeViaAllowed and policyFor keep separate lists, and
 * resolvePolicy bridges one known gap between them.
 */
package com.alrivik.feature.study.home.tab;

import androidx.annotation.Nullable;

/**
 * 云导入策略纯函数。
 */
public final class BelmeViaPolicies {

    /**
     * enabled is the master switch; belmeViaEnabled only unlocks the second group of sub tabs in
     * the switch below.
     */
    static boolean isBelmeViaAllowed(@Nullable CameraSubTabID subTab,
                                        @Nullable String extraInfoMsg,
                                        boolean enabled,
                                        boolean belmeViaEnabled) {
        if (!enabled || subTab == null) {
            return false;
        }
        if (subTab == CameraSubTabID.ADD_MORE_PIC) {
            // ADD_MORE_PIC is allowed only when the sub tab named in extraInfoMsg resolves to a
            // policy that reports isBelmeVia.
            return policyForSubTab(subTab, extraInfoMsg).isBelmeVia();
        }
        switch (subTab) {
            case PAPER_SCAN:
            case PDF:
            case WORD:
            case PICTURE_WORD:
            case TABLE:
            case LINE_DRAW:
            case SCREEN_RECORDER:
            case RELIC_RECOGNITION:
            case PAPER:
            case TEST_PAPER_SCAN:
            case TEST_PAPER_REMOVER_ANSWER:
            case TEST_PAPER_BEAUTY:
            case STUDY_TRANSLATION:
                return true;
            case LICENSE_PHOTO:
            case PAINT_REMOVE:
            case MATTING_IMAGE:
            case SEARCH_WORD:
            case MISTAKE_RECORD:
            case QUESTION_PRACTICE:
                return belmeViaEnabled;
            // Sub tabs not listed, including UNIVERSAL and CERTIFICATE, are never allowed here;
            // certificate import is checked by isCertificateBelmeVia instead.
            default:
                return false;
        }
    }

    static boolean isCertificateBelmeVia(@Nullable CameraSubTabID subTab, boolean enabled) {
        return enabled && subTab == CameraSubTabID.CERTIFICATE;
    }

    static SKCaptureBelmeViaPolicy resolvePolicy(@Nullable CameraSubTabID subTab,
                                                    @Nullable String extraInfoMsg,
                                                    boolean enabled) {
        // When enabled, LINE_DRAW maps to IMAGE. policyFor falls through to KEEP_CURRENT for it,
        // even though isBelmeViaAllowed accepts it.
        if (enabled && subTab == CameraSubTabID.LINE_DRAW) {
            return SKCaptureBelmeViaPolicy.IMAGE;
        }
        return policyForSubTab(subTab, extraInfoMsg);
    }

    static SKCaptureBelmeViaPolicy policyForSubTab(@Nullable CameraSubTabID subTab,
                                                      @Nullable String extraInfoMsg) {
        if (subTab != CameraSubTabID.ADD_MORE_PIC) {
            return policyFor(subTab);
        }
        // extraInfoMsg names the sub tab that ADD_MORE_PIC adds pictures to; a null result from
        // the lookup ends in KEEP_CURRENT.
        return policyFor(CameraSubTabID.get(extraInfoMsg));
    }

    static SKCaptureBelmeViaPolicy policyFor(@Nullable CameraSubTabID subTab) {
        if (subTab == null) {
            return SKCaptureBelmeViaPolicy.KEEP_CURRENT;
        }
        switch (subTab) {
            case PAPER_SCAN:
            case PDF:
            case WORD:
            case PICTURE_WORD:
            case TABLE:
            case RELIC_RECOGNITION:
            case PAPER:
            case TEST_PAPER_SCAN:
            case TEST_PAPER_REMOVER_ANSWER:
            case TEST_PAPER_BEAUTY:
            case STUDY_TRANSLATION:
            case SEARCH_WORD:
            case MISTAKE_RECORD:
            case QUESTION_PRACTICE:
                // These sub tabs accept both PDF and image imports.
                return SKCaptureBelmeViaPolicy.PDF_IMAGE;
            case SCREEN_RECORDER:
            case LICENSE_PHOTO:
            case PAINT_REMOVE:
            case MATTING_IMAGE:
            case CERTIFICATE:
            case SELFIE_STUB1:
            case SELFIE_STUB2:
            case SELFIE_STUB3:
            case SELFIE_STUB4:
            case SELFIE_ADMISSION:
            case POSE_PHOTO:
            case STICK_COUNTING:
            case HUMAN_COUNTING:
            case QR_CODE:
                // These sub tabs accept images only.
                return SKCaptureBelmeViaPolicy.IMAGE;
            case UNIVERSAL:
            default:
                return SKCaptureBelmeViaPolicy.KEEP_CURRENT;
        }
    }
}
