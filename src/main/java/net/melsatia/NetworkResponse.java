package net.melsatia;

import anetwork.channel.statist.StatisticData;

/**
 * The outcome of a request: HTTP code, its description and statistics.
 */
public interface NetworkResponse {
    /**
     * 获得HTTP返回码
     *
     * @return HTTP返回码
     */
    int getHttpCode();

    /**
     * 获得返回码描述
     *
     * @return 返回码描述
     */
    String getDesc();

    /**
     * 获得统计数据
     *
     * @return 统计数据
     */
    StatisticData getStatisticData();
}
