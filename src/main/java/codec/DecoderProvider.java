package codec;

import com.uc.application.novel.netcore.core.Decrypt;
import com.uc.application.novel.netcore.core.Serialize;

/** Gives the response decoder for a response format and its encryption. */
public interface DecoderProvider {

    ResponseDecoder getDecoder(Serialize serialize, Decrypt decrypt);
}
