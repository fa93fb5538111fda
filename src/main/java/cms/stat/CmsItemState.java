/*
 * Mutable per-item record pairing a CMS data item and its key with an enabled flag and four
 * timestamps for fetch, show, expiry and caching. It only stores values through plain accessors;
 * nothing here compares the times or checks expiry. All times start at zero until set.
 */
package cms.stat;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import org.jetbrains.annotations.Nullable;

public final class CmsItemState {
   @Nullable
   private String key;
   @Nullable
   private CMSDataItem item;
   /**
    * Starts true, so a new state counts as enabled until setEnabled(false) is called.
    */
   private boolean enabled = true;
   private long fetchTime;
   private long showTime;
   private long expireTime;
   private long cacheTime;

   @Nullable
   public final CMSDataItem getItem() {
      return this.item;
   }

   public final long getExpireTime() {
      return this.expireTime;
   }

   @Nullable
   public final String getKey() {
      return this.key;
   }

   public final long getShowTime() {
      return this.showTime;
   }

   public final long getCacheTime() {
      return this.cacheTime;
   }

   public final long getFetchTime() {
      return this.fetchTime;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setItem(@Nullable CMSDataItem item) {
      this.item = item;
   }

   public final void setExpireTime(long expireTime) {
      this.expireTime = expireTime;
   }

   public final void setKey(@Nullable String key) {
      this.key = key;
   }

   public final void setShowTime(long showTime) {
      this.showTime = showTime;
   }

   public final void setCacheTime(long cacheTime) {
      this.cacheTime = cacheTime;
   }

   public final void setFetchTime(long fetchTime) {
      this.fetchTime = fetchTime;
   }
}
