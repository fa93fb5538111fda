/*
 * Base for network requests: subclasses send the bytes, while this class builds the query string
 * and form body and turns the response into an object. execute either sends synchronously and
 * returns the decoded result, or sends asynchronously, returns null, and hands the decoded result
 * to the client callback. Decoding uses the codec's cipher and serializer when a codec is set;
 * otherwise the raw bytes are the result. The setters fill in all state before execute is called.
 */
package net.rentarex;

import com.uc.application.novel.netcore.net.Callback;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import locator.ServiceLocator;

import codec.AddSubtitleCallback;

import debug.ResultPrinter;

public abstract class BaseRequest {

	private String path;
	// 请求地址
	private String url;
	// 请求参数
	private Map<String, Object> params;
	// 客户端回调
	private Callback callback;

	// 解密及反序列化方式
	private AddSubtitleCallback codec;

	// 返回类型
	private Class responseType;

	// 是否使用同步方法的标志
	private boolean sync;

	// form模式请求参数
	private Map<String, Object> formParams;
	// body
	private byte[] body;
	// 为true时不拼接form参数，直接使用body
	private boolean raw = false;

	// 构造请求uri
	protected String buildUrl() {
		// Without params the URL is returned as set, with no '?' added.
		if (this.params == null) {
			return this.url;
		}
		Set<Entry<String, Object>> entryset = params.entrySet();
		StringBuffer paramstr = new StringBuffer(this.url);
		// A URL that already has a query gets '&' unless it ends with one; an empty params map
		// adds nothing to a URL without '?'.
		if (this.url.indexOf('?') > 0) {
			if (paramstr.length() > 0
					&& paramstr.charAt(paramstr.length() - 1) != '&') {
				paramstr.append("&");
			}

		} else if (entryset.size() > 0) {

			paramstr.append("?");
		}

		for (Iterator<Entry<String, Object>> it = entryset.iterator(); it
				.hasNext();) {
			Entry<String, Object> et = it.next();

			paramstr.append(et.getKey());
			paramstr.append("=");

			// Values are encoded with the single-argument URLEncoder.encode and null becomes
			// empty, but keys are appended as given. Each pair ends with '&', e.g. url "a/b" with
			// {k=v} gives "a/b?k=v&".
			paramstr.append(et.getValue() == null ? "" : URLEncoder.encode(et
					.getValue().toString()));

			paramstr.append("&");
		}

		return paramstr.toString();
	}

	/**
	 * Returns the body from setBody unless form params are non-empty and raw is false; then the
	 * body is key=value pairs joined by '&', with values not encoded, converted to bytes in the
	 * platform default charset.
	 */
	public byte[] buildFormBody() {
		byte[] realbody = this.body;
		if (this.formParams != null && this.formParams.size() > 0) {
			if (!this.raw) {
				StringBuffer paramstr = new StringBuffer();

				for (Iterator<Entry<String, Object>> it = this.formParams
						.entrySet().iterator(); it.hasNext();) {
					Entry<String, Object> et = it.next();

					paramstr.append(et.getKey());
					paramstr.append("=");

					paramstr.append(et.getValue() == null ? "" : et.getValue());

					paramstr.append("&");
				}
				if (paramstr.length() > 0
						&& paramstr.charAt(paramstr.length() - 1) == '&') {

					paramstr.deleteCharAt(paramstr.length() - 1);
				}

				realbody = paramstr.toString().getBytes();
			}

		}

		return realbody;

	}

	public String getPath() {
		return path;
	}

	public String getFullUrl() {

		return buildUrl();
	}

	public boolean isRaw() {
		return raw;
	}

	protected abstract byte[] sendSync();

	protected abstract void sendAsync(Callback<byte[]> innercallback);

	protected Object decodeBody(byte[] body) {

		Object result = body;
		// With no codec, or with a null body, the input is returned unchanged as the result.
		if ((this.codec != null) && (body != null)) {

			body = this.codec.getCipher().decrypt(body);
			if (ServiceLocator.DEBUG && body != null) {
				String str = new String(body);
			}

			result = this.codec.getSerializer().deserialize(body, responseType);
		}
		return result;
	}

	final public Object execute() {

		Object result = null;
		// In async mode the method returns null at once; the result reaches only the client
		// callback.
		if (this.sync) {

			byte[] body = sendSync();

			if (ServiceLocator.DEBUG && body != null) {
				String str = new String(body);
			}
			result = decodeBody(body);

			if (ServiceLocator.DEBUG) {

				ResultPrinter.print(result);
			}
		} else {

			sendAsync(new Callback<byte[]>() {

				@Override
				public void onFailed(int errorno, String info) {

					if (callback != null) {

						callback.onFailed(errorno, info);

					}
				}

				@Override
				public void onStatusCode(final int code) {

					if (callback != null) {

						callback.onStatusCode(code);
					}
				}

				@Override
				public void onSuccess(byte[] body) {

					if (ServiceLocator.DEBUG) {
						String str = new String((byte[]) body);
					}

					if (callback != null) {
						// Decoding happens only when a client callback is set; a List result is
						// passed with a List static type, anything else as Object.
						Object result = decodeBody((byte[]) body);

						if (result instanceof List) {

							callback.onSuccess((List<Object>) result);
						} else {

							callback.onSuccess(result);
						}

						if (ServiceLocator.DEBUG) {

							ResultPrinter.print(result);
						}

					}

				}

			});

		}
		return result;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setCodec(AddSubtitleCallback codec) {
		this.codec = codec;
	}

	public void setFormParams(Map<String, Object> formParams) {
		this.formParams = formParams;
	}

	public void setRaw(boolean raw) {
		this.raw = raw;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void setResponseType(Class responseType) {
		this.responseType = responseType;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
