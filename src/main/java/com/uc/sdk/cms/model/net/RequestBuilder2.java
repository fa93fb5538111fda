/*
 * Assembles a request URL. The constructor picks a base host, callers append a path and query
 * parameters, and build joins them into a Request2. Every Request2 is bound to one static queue
 * shared by all builders, so duplicate checks span every request made this way.
 */
package com.uc.sdk.cms.model.net;

import java.net.URLEncoder;
import java.util.HashMap;

import com.uc.sdk.cms.config.CMSConfigManager;
import com.uc.sdk.cms.ut.UtReporter;

import app.cms3.StringUtils2;

public class RequestBuilder2 {

	static private RequestQueue sharedQueue = new RequestQueue();

	private String url;

	private StringBuilder query;

	private RequestQueue queue = sharedQueue;

	private Object requestTag;

	public RequestBuilder2() {
		// A non-null override wins over the environment; otherwise environment 1 picks the test
		// host and any other value picks the production host.
		String urlOverride = CMSConfigManager.getInstance().getUrlOverride();
		if (urlOverride != null) {
			url = urlOverride;
			return;
		}
		if (CMSConfigManager.getInstance().getEnvironment() == 1) {
					url = "http://cms-api-test.example";
      	} else {
					url = "https://cms-api.example";
      	}
	}

	public RequestBuilder2 appendPath(String arg) {
		if (url != null) {
			url += arg;
		}
		return this;
	}

	public RequestBuilder2 addIntParam(String key, int value) {
		if (query == null) {
			query = new StringBuilder();
		}
		query.append("&").append(key).append("=").append(value);
		return this;
	}

	/**
	 * Only the value is URL-encoded as UTF-8; keys go in as given. If encoding fails, the raw
	 * value is appended. A null value is appended as the text "null", and an empty one as "key=".
	 */
	public RequestBuilder2 addParam(String key, String value) {
		if (query == null) {
			query = new StringBuilder();
		}
		if (StringUtils2.isNotEmpty(value)) {
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (Throwable t) {
				HashMap<String, String> errMap = new HashMap<>(8);
				errMap.put("msg", "encode:" + t.getMessage());
				UtReporter.getInstance().reportError("encrypt", errMap);
			}
		}
		query.append("&").append(key).append("=").append(value);
		return this;
	}

	public RequestBuilder2 addBoolParam(String key, boolean value) {
		if (query == null) {
			query = new StringBuilder();
		}
		query.append("&").append(key).append("=").append(value);
		return this;
	}

	protected Request2 build() {
		String url = this.url;
		// Example: base ".../open-cms" with query "&fr=android&pro_ver=1" builds
		// ".../open-cms?fr=android&pro_ver=1".
		if (!url.endsWith("?")) {
			url += "?";
		}
		if (query != null) {
			String params = query.toString();
			if (params.startsWith("&")) {
				params = params.substring(1);
			}
			url += params;
			// URLEncoder already turned spaces in values into "+", so this only changes spaces in
			// keys or in values that were not encoded.
			url = url.replace(" ", "%20");
		}
		return new Request2(url, queue, requestTag);
	}

	public RequestBuilder2 setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public RequestBuilder2 setTag(Object object) {
		this.requestTag = object;
		return this;
	}
}
