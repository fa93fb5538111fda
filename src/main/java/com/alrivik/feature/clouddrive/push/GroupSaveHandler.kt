package com.alrivik.feature.clouddrive.push

/**
 * The handler of group-save task messages; CloudDriveMessageListener creates it on the first group
 * save and handles the message itself (handleGroupSave).
 */
class GroupSaveHandler
