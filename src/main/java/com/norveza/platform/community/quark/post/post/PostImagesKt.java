/*
 * Writes a post's image ids into a JSON object as a single comma-joined string under "images".
 */
package com.norveza.platform.community.quark.post.post;

import com.norveza.platform.community.quark.post.bean.ImageInfo;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostImagesKt {

	public static final void putImageIds(@Nullable List<? extends ImageInfo> imageInfos, @Nullable JSONObject jsonObject) throws JSONException {
		Collection collection = (Collection) imageInfos;
		// A null or empty list leaves the JSON object untouched.
		if (collection != null && !collection.isEmpty()) {
			// 以逗号拼接图片 id
			StringBuffer sbf = new StringBuffer();
			for (ImageInfo info : imageInfos) {
				sbf.append(info.getImgId());
				sbf.append(",");
			}

			if (jsonObject != null) {
				// Drops the trailing comma, so ids 3 and 7 give "3,7". A null JSON object means
				// the string is built and then discarded.
				jsonObject.put("images", sbf.substring(0, sbf.length() - 1));
			}

		}
	}
}
