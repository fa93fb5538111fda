/*
 * Declares the export policy queries: for a Scene and an Action, whether exporting or sharing is
 * allowed. The nested enums name scenes, file types, actions, destinations and after-success
 * behaviors.
 */
package com.bririlin.scank.config;

public interface ISKExportPolicy {

    enum Scene {
        NEW_EXPORT_PANEL,
        LEGACY_EXPORT_PANEL,
        PHOTO_EXPORT,
        ASSET_EXPORT,
        OFFICE,
        FLUTTER_EXPORT,
        UNKNOWN
    }

    enum FileType {
        IMAGE,
        PDF,
        WORD,
        EXCEL,
        PPT,
        OTHER
    }

    /**
     * This Action is its own type, separate from SKExportConfig.Action. It shares five names and
     * adds DOWNLOAD, SAVE_TO_ALBUM, SAVE_TO_CLOUD_DRIVE and OTHER, so values of one cannot be
     * passed where the other is expected.
     */
    enum Action {
        WECHAT_SHARE,
        THIRD_PARTY_SHARE,
        LINK_SHARE,
        SEND_TO_PC,
        PRINT,
        DOWNLOAD,
        SAVE_TO_ALBUM,
        SAVE_TO_CLOUD_DRIVE,
        OTHER
    }

    enum Destination {
        KEEP_CURRENT,
        LOCAL,
        LOCAL_AND_CLOUD_DRIVE,
        CLOUD_DRIVE
    }

    enum SuccessBehavior {
        KEEP_CURRENT,
        SHOW_LOCAL_RESULT,
        SHOW_CLOUD_DRIVE_RESULT,
        OPEN_CLOUD_DRIVE_FILE
    }

    /** Whether the action may export in the scene. */
    boolean canExport(Scene scene, Action action);

    /** Whether the action may share in the scene. */
    boolean canShare(Scene scene, Action action);
}
