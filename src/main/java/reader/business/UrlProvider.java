/*
 * Maps a key to the server base URL, then a fixed content path, then the key itself.
 */
package reader.business;

import account.KeyMapper;
import app.novel.server.ServerUrls;

class UrlProvider implements KeyMapper {
    @Override
    public String map(String key) {
        return ServerUrls.getBaseUrl() + "/kkan/content/kkandapi/" + key;
    }
}
