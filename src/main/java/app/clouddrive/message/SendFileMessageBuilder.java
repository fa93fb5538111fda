/*
 * Builds one SendFileMessageData for the current group conversation from a list of files being
 * sent to a PC. Sender identity comes from the account info, or from the user profile when that is
 * null. Each file becomes a MessageData whose extra field holds a JSON envelope of device and file
 * data. The generated local message id is written back onto each input model.
 */
package app.clouddrive.message;

import account.AccountInfo;
import app.filetype.FileExtensionSets;
import com.elmeza.group.GroupManager;
import com.elmeza.group.model.DeviceInfo;
import com.elmeza.group.model.FileData;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SendFileMessageData;
import com.elmeza.group.model.UserData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.feature.flutter.plugin.filemanager.FileManagerHelper;
import com.alrivik.files.db.FileEnum;

import image.ImageInfo;
import messageextra.MessageEnvelopeBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SendFileMessageBuilder {
    public static SendFileMessageData buildSendFileMessage(List<SendFileToPCModel> list) {
        SendFileMessageData sendFileMessageData = new SendFileMessageData();
        String avatar = "";
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getUserProfile();
        }
        // When neither source yields an account, the user id, nickname and avatar all stay empty
        // strings and no account getter is called.
        String userId = accountInfo != null ? accountInfo.getUserId() : "";
        String nickName = accountInfo != null ? accountInfo.getNickName() : "";
        if (accountInfo != null) {
            avatar = accountInfo.getAvatar();
        }
        ArrayList<MessageData> arrayList = new ArrayList<>();
        for (SendFileToPCModel sendFileToPCModel : list) {
            MessageData messageData = new MessageData();
            // Each message gets two fresh random UUIDs, so ids stay distinct even between files in
            // the same call.
            messageData.setLocalMsgId(UUID.randomUUID().toString());
            messageData.setRecordId(UUID.randomUUID().toString());
            // The conversation id is read from GroupManager for each message and again for the
            // outer container.
            messageData.setConversationId(GroupManager.getInstance().getConversationId());
            messageData.setMessageFrom(userId);
            // The container is given the same conversation type string further down.
            messageData.setConversationType("3");
            messageData.setMessageType(String.valueOf(30003));
            messageData.setMessage(sendFileToPCModel.getFileName());
            // Each message carries its own millisecond timestamp, taken as the loop reaches it, so
            // timestamps can differ within one batch.
            messageData.setSendTime(String.valueOf(System.currentTimeMillis()));
            messageData.setStatusCode(String.valueOf(0));
            UserData userData = new UserData();
            userData.setUserId(userId);
            userData.setNickName(nickName);
            userData.setAvatar(avatar);
            messageData.setSendUser(userData);
            MessageEnvelopeBuilder messageEnvelopeBuilder = new MessageEnvelopeBuilder();
            DeviceInfo deviceInfo = new DeviceInfo();
            // Every message is tagged with the "android" device value inside its envelope.
            deviceInfo.setFr("android");
            messageEnvelopeBuilder.setDeviceInfo(deviceInfo);
            FileData fileData = new FileData();
            fileData.setFid(sendFileToPCModel.getFid());
            fileData.setFilePath(sendFileToPCModel.getFilePath());
            fileData.setFileName(sendFileToPCModel.getFileName());
            fileData.setSize(sendFileToPCModel.getFileSize());
            fileData.setThumbnail(sendFileToPCModel.getCover());
            // Local files take their type from the path's extension through FileTypeResolver,
            // while remote files keep the type already set on the model.
            if (sendFileToPCModel.isLocal()) {
                fileData.setFileType(String.valueOf(FileTypeResolver.resolveFileType(sendFileToPCModel.getFilePath())));
                // The image test uses FileExtensionSets.getFileType, separate from the resolver
                // result above, and only then reads the image dimensions from the file.
                if (FileExtensionSets.getFileType(sendFileToPCModel.getFilePath()) == FileEnum.FileType.image) {
                    FileManagerHelper.ImageDimensions dimensions = FileManagerHelper.getImageDimensions(sendFileToPCModel.getFilePath());
                    int width = dimensions.getWidth();
                    int height = dimensions.getHeight();
                    // Zero or negative dimensions leave the image info unset.
                    if (width > 0 && height > 0) {
                        fileData.setImageMeta(new ImageInfo(width, height));
                    }
                }
            } else {
                fileData.setFileType(String.valueOf(sendFileToPCModel.getFileType()));
            }
            messageEnvelopeBuilder.setFileData(fileData);
            // The envelope is built and serialized to a JSON string, which becomes the message's
            // extra.
            messageData.setExtra(messageEnvelopeBuilder.build().toJSONString());
            arrayList.add(messageData);
            // The input model is changed in place so it carries the local id of the message built
            // for it.
            sendFileToPCModel.setLocalMsgId(messageData.getLocalMsgId());
        }
        sendFileMessageData.setConversationId(GroupManager.getInstance().getConversationId());
        sendFileMessageData.setFileList(arrayList);
        sendFileMessageData.setConversationType("3");
        return sendFileMessageData;
    }
}
