/*
 * Returns a response packet's payload, sending it through the shared decoder only when the packet
 * is marked encrypted or zipped; a null packet or empty payload gives null.
 */
package codec.compress;

import com.alrivik.base.system.DeviceInfo3;

import packet.ResponsePacket;

import decode.BaseDecoder;

public class CompressedDataDecoder extends BaseDecoder {

    public static byte[] decodeCompressedBytes(ResponsePacket recvBuf) {
        if (recvBuf == null) {
            return null;
        } else {
            byte[] data = recvBuf.getData();
            if (data != null && data.length != 0) {
                boolean isEncrypted = recvBuf.getEncryptType() == 1;
                boolean isZip = recvBuf.getZipType() == 1;
                // Only the value 1 switches a step on, so encrypt type 0 with zip type 2 returns
                // the raw bytes.
                return !isEncrypted && !isZip ? data : DeviceInfo3.decoder.decodeAndUnzipData(isEncrypted, isZip, data);
            } else {
                return null;
            }
        }
    }
}
