/*
 * Holds one browsing-history record: a circle and the time it was recorded. equals and hashCode
 * look only at the circle, so the repo's map treats records of the same circle as one entry
 * whatever their timestamps. clone copies the fields, so the copy shares the same CircleInfo.
 */
package com.norveza.platform.community.quark.circle.mine.history;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 浏览历史记录的信息实体表。
 */
@Keep
public class CircleHistoryInfo implements Cloneable {
    /**
     * 浏览阅读到的圈子信息。
     */
    private CircleInfo circleInfo;
    /**
     * 记录的时间戳。
     */
    private long timeStamp;

    /**
     * 将历史记录的实体类列表转换成圈子信息列表。
     *
     * @param circleHistoryInfos 传入的历史记录实体类列表。
     * @return 圈子信息集合。
     */
    public static List<CircleInfo> covertHistoryInfoList2CircleInfoList(List<CircleHistoryInfo> circleHistoryInfos){
        // Always returns a new list, keeping input order; a null list, null records and records
        // without a circle are skipped.
        List<CircleInfo> circleInfos = new ArrayList<>();
        if(circleHistoryInfos != null){
            Iterator iterator = circleHistoryInfos.iterator();
            while (iterator.hasNext()){
                CircleHistoryInfo info = (CircleHistoryInfo) iterator.next();
                if(info != null && info.getCircleInfo() != null){
                    circleInfos.add(info.getCircleInfo());
                }
            }
        }
        return circleInfos;
    }

    /**
     * 两条记录是否当做相同数据。
     *
     * @param obj 需要比较的数据。
     * @return 需要比较的数据和当前对象数据是否相等。
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        // Cases: a non-record gives false; both circles null gives true; this circle null with the
        // other set gives false; otherwise CircleInfo.equals decides.
        if (obj instanceof CircleHistoryInfo) {
            CircleHistoryInfo historyInfo = (CircleHistoryInfo) obj;
            CircleInfo info = historyInfo.circleInfo;
            if (info == null && this.circleInfo == null) {
                // 都为空，则相等
                return true;
            }

            // 当前圈子信息不为空时才比较是否相等。
            if(this.circleInfo != null){
                isEqual = this.circleInfo.equals(info);
            }
        }
        return isEqual;
    }

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int hashCode() {
        // This uses the same key as equals, so records that are equal land in the same hash
        // bucket; a null circle hashes to 0.
        return circleInfo == null ? 0 : circleInfo.hashCode();
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public CircleHistoryInfo clone(){
        CircleHistoryInfo clone = null;
        try {
            // The class implements Cloneable, so super.clone does not throw here; the checked
            // exception is only rethrown unchecked.
            clone = (CircleHistoryInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // 浅拷贝。
        return clone;
    }
}
