/*
 * Holds one CMS data entry read by fastjson from snake_case JSON keys, and gives it value
 * equality, a list of the "mid" strings in its items, and a key that tells test entries from
 * normal ones. equals and hashCode read the same fields, so entries can be used as keys in hash
 * sets and maps. localPriority, traceId and priority take no part in either method.
 */
package com.uc.sdk.cms.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.cms3.StringUtils2;

public class CMSDataItem {
  @JSONField(name = "data_id")
  public String dataId;

  @JSONField(name = "test_id")
  public String testId;

  @JSONField(name = "test_data_id")
  public String testDataId;

  @JSONField(name = "data_type")
  public String dataType;

  @JSONField(name = "start_time")
  public String startTime;

  @JSONField(name = "end_time")
  public String endTime;

  /**
   * A primitive int, so when the JSON has no "local_priority" this stays 0.
   */
  @JSONField(name = "local_priority")
  public int localPriority;

  @JSONField(name = "img_pack")
  public String imgPack;

  @JSONField(name = "chk_sum")
  public String chkSum;

  @JSONField(name = "cms_evt")
  public String cmsEvt;

  @JSONField(name = "app_key")
  public String appKey;

  @JSONField(name = "trace_id")
  public String traceId;

  @JSONField(name = "priority")
  public String priority;

  /**
   * 内容
   */
  @JSONField(name = "items")
  public List<JSONObject> items;

  /**
   * 额外数据
   */
  @JSONField(name = "extra_data")
  public JSONObject extraData;

  /** 是否是硬编码资源 */
  @JSONField(name = "hardcode_resource")
  public boolean isHardcodeResource;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof CMSDataItem)) {
      return false;
    }

    CMSDataItem other = (CMSDataItem) obj;

    // dataId and dataType are compared with a direct equals call, while every other String field
    // goes through a null-aware check, so both must be set on this instance before equality is
    // asked.
    if (!dataId.equals(other.dataId)) {
      return false;
    }

    if (testId != null ? !testId.equals(other.testId) : other.testId != null) {
      return false;
    }

    if (testDataId != null ? !testDataId.equals(other.testDataId) : other.testDataId != null) {
      return false;
    }

    if (!dataType.equals(other.dataType)) {
      return false;
    }

    if (startTime != null ? !startTime.equals(other.startTime) : other.startTime != null) {
      return false;
    }

    if (endTime != null ? !endTime.equals(other.endTime) : other.endTime != null) {
      return false;
    }

    if (imgPack != null ? !imgPack.equals(other.imgPack) : other.imgPack != null) {
      return false;
    }

    if (chkSum != null ? !chkSum.equals(other.chkSum) : other.chkSum != null) {
      return false;
    }

    if (cmsEvt != null ? !cmsEvt.equals(other.cmsEvt) : other.cmsEvt != null) {
      return false;
    }

    if (appKey != null ? !appKey.equals(other.appKey) : other.appKey != null) {
      return false;
    }

    // items compare through List.equals, so the same JSON objects in a different order make the
    // two entries unequal.
    if (items != null ? !items.equals(other.items) : other.items != null) {
      return false;
    }

    if (isHardcodeResource != other.isHardcodeResource) {
      return false;
    }

    return extraData != null ? extraData.equals(other.extraData) : other.extraData == null;
  }

  /**
   * Adds item.getString("mid") for each non-null item, in list order. A null items list gives an
   * empty list. Any Throwable is logged and ends the loop, and the mids gathered up to that point
   * are returned.
   */
  public List<String> getMidList() {
    List<String> midList = new ArrayList<>();
    try {
      if (items != null) {
        for (JSONObject item : items) {
          if (item == null) {
            continue;
          }
          midList.add(item.getString("mid"));
        }
      }
    } catch (Throwable t) {
      Logger.e(t);
    }

    return midList;
  }

  /**
   * For test data the key joins the test id and the test data id with an underscore: testId "t1"
   * and testDataId "d9" give "t1_d9". When testId is null or empty, the plain dataId is returned.
   */
  public String getUniqueIdentifier() {
    if (StringUtils2.isNotEmpty(testId)) {
      return testId + "_" + testDataId;
    }

    return dataId;
  }

  @Override
  public int hashCode() {
    // Starts from dataId and later adds dataType without null checks, matching equals, and folds
    // in each other field with the usual 31 multiplier, with nulls counting as 0.
    int result = dataId.hashCode();
    result = 31 * result + (testId != null ? testId.hashCode() : 0);
    result = 31 * result + (testDataId != null ? testDataId.hashCode() : 0);
    result = 31 * result + dataType.hashCode();
    result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
    result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
    result = 31 * result + (imgPack != null ? imgPack.hashCode() : 0);
    result = 31 * result + (chkSum != null ? chkSum.hashCode() : 0);
    result = 31 * result + (cmsEvt != null ? cmsEvt.hashCode() : 0);
    result = 31 * result + (appKey != null ? appKey.hashCode() : 0);
    result = 31 * result + (items != null ? items.hashCode() : 0);
    // The flag adds 1 when true and 2 when false, so false still changes the hash.
    result = 31 * result + (isHardcodeResource ? 1 : 2);
    result = 31 * result + (extraData != null ? extraData.hashCode() : 0);
    return result;
  }
}
