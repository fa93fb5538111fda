/*
 * Callbacks telling a listener that a camera record asset was selected or deselected.
 */
package app.home.main;

import camerarecord.CameraRecord.CameraRecordInfo;

/**
 * @description: 资产动作监听
 */
public interface AssetActionListener {

    void onAssetSelected(CameraRecordInfo asset);

    void onAssetDeselected(CameraRecordInfo asset);

}
