/*
 * Maps a request kind to a new performer: REC gives RecVideoPerformer and EXCHANGE gives
 * ExchangeUrlPerformer, and callers cast the result to that concrete type.
 */
package com.alrivik.feature.solvirex.model.search;

import flowrequest.RequestPerformer;

public class QkVFRequestPerformerFactory {

    public enum QKVFRequestPerformerEnum {
        REC,        //获取更多视频
        EXCHANGE,   //换取视频播放链接
    }

    public static RequestPerformer create(QKVFRequestPerformerEnum type){
        switch (type){
            case REC:
                return new RecVideoPerformer();
            case EXCHANGE:
                return new ExchangeUrlPerformer();
        }
        return null;
    }
}
