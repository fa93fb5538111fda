package converter;

import com.uc.application.novel.netcore.core.Decrypt;
import com.uc.application.novel.netcore.core.Serialize;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.json.JsonUtils;
import codec.DecoderProvider;
import codec.ResponseDecoder;

/**
 * The service proxy's default response decoders: {@link Decrypt#NONE} keeps the bytes as they
 * came, and {@link Serialize#Json} parses the UTF-8 text with {@link JsonUtils#parse}. An option
 * put under a response format or an encryption (see {@link #putOption}) replaces the built-in step
 * for it: a {@link ResponseDecoder.Parser} under a {@link Serialize} value, a
 * {@link ResponseDecoder.Decryptor} under a {@link Decrypt} value.
 */
public class DefaultDecoderProvider implements DecoderProvider {

    private final Map<Enum, Object> options = new ConcurrentHashMap<>();

    public void putOption(Enum key, Object option) {
        if (key == null) {
            return;
        }
        if (option == null) {
            options.remove(key);
        } else {
            options.put(key, option);
        }
    }

    @Override
    public ResponseDecoder getDecoder(Serialize serialize, Decrypt decrypt) {
        final ResponseDecoder.Decryptor decryptor = decryptorFor(decrypt);
        final ResponseDecoder.Parser parser = parserFor(serialize);
        return new ResponseDecoder() {
            @Override
            public Decryptor getDecryptor() {
                return decryptor;
            }

            @Override
            public Parser getParser() {
                return parser;
            }
        };
    }

    private ResponseDecoder.Decryptor decryptorFor(Decrypt decrypt) {
        Object option = decrypt != null ? options.get(decrypt) : null;
        if (option instanceof ResponseDecoder.Decryptor) {
            return (ResponseDecoder.Decryptor) option;
        }
        return data -> data;
    }

    private ResponseDecoder.Parser parserFor(Serialize serialize) {
        Object option = serialize != null ? options.get(serialize) : null;
        if (option instanceof ResponseDecoder.Parser) {
            return (ResponseDecoder.Parser) option;
        }
        return (data, type) -> data == null ? null : JsonUtils.parse(new String(data, StandardCharsets.UTF_8), type);
    }
}
