/*
 * Tracking parameter bundle for a scene, filled from either a CMS data set or a single CMS data
 * item. Both factories copy the test, data, app key, event, priority and test data ids, and
 * flatten the mid list into one "@"-delimited string; only the item path sets traceId. create
 * gives a bundle holding just the scene, and withMidList overwrites the mid string in place and
 * returns the same object for chaining.
 */
package cms.stat;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.Iterator;
import java.util.List;

import cmsutil.CmsTextUtils;

public class TrackParams {
   private String testId;
   private String midList;
   private String dataId;
   private String appKey;
   private String cmsEvt;
   private String priority;
   private String testDataId;
   private String scene;
   private String traceId;

   private TrackParams(String scene) {
      this.scene = scene;
   }

   // 以 "@" 分隔拼接 mid 列表，形如 "@mid1@mid2@"
   private static String buildMidList(List<String> list) {
      // A null or empty list gives "" rather than "@"; empty entries are skipped, so ["a", "",
      // "b"] yields "@a@b@" and a list of only empty strings yields "@".
      if (list != null && list.size() != 0) {
         StringBuilder builder = new StringBuilder("@");
         Iterator<String> iterator = list.iterator();

         while(iterator.hasNext()) {
            String mid = iterator.next();
            if (CmsTextUtils.isNotEmpty(mid)) {
               builder.append(mid);
               builder.append("@");
            }
         }

         return builder.toString();
      } else {
         return "";
      }
   }

   public static TrackParams create(@NonNull String scene) {
      return new TrackParams(scene);
   }

   public static TrackParams fromData(@NonNull String scene, @NonNull CMSData data) {
      TrackParams params = new TrackParams(scene);
      params.testId = data.getTestId();
      params.dataId = data.getDataId();
      params.appKey = data.getAppKey();
      params.cmsEvt = data.getCmsEvt();
      // For a data set the priority comes from the support value named "priority", while
      // fromDataItem reads the item's own field.
      params.priority = data.getSupportValue("priority");
      params.testDataId = data.getTestDataId();
      params.midList = buildMidList(data.getMidList());
      return params;
   }

   public static TrackParams fromDataItem(@NonNull String scene, @NonNull CMSDataItem item) {
      TrackParams params = new TrackParams(scene);
      params.testId = item.testId;
      params.dataId = item.dataId;
      params.appKey = item.appKey;
      params.cmsEvt = item.cmsEvt;
      params.priority = item.priority;
      params.testDataId = item.testDataId;
      params.traceId = item.traceId;
      params.midList = buildMidList(item.getMidList());
      return params;
   }

   public String getTestDataId() {
      return this.testDataId;
   }

   public String getAppKey() {
      return this.appKey;
   }

   public String getCmsEvt() {
      return this.cmsEvt;
   }

   public String getDataId() {
      return this.dataId;
   }

   public String getMidList() {
      return this.midList;
   }

   public String getPriority() {
      return this.priority;
   }

   public String getScene() {
      return this.scene;
   }

   public String getTestId() {
      return this.testId;
   }

   public String getTraceId() {
      return this.traceId;
   }

   /**
    * Changes this instance rather than a copy, so every holder of the object sees the new value.
    */
   public TrackParams withMidList(String midList) {
      this.midList = midList;
      return this;
   }
}
