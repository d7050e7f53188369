/*
 * Server endpoints for the app's services, such as cloud access, short video, IM, H5, image
 * upload, logging and media, plus the country, location and cluster they belong to.
 * getDefaultEntity builds a hard-coded fallback instance.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class GlobalDispatcherEntity implements BaseEntity {
    public int protover; //协议版本
    public String cloudacsvr; //cloud dispatcher域名
    public String shortvideosvr;
    public String imdispatcher;//im 的 分发服务器
    public String mcdispatcher; //mconline  的分发服务器
    public String h5svr; //H5
    public String imgsvr; //图片上传的
    public String applogsvr; //日志测网
    public String appId; //用于日志测网项目id
    public String mediaulsvr;
    public String mediadlsvr;
    public String imageulsvr;
    public String imagedlsvr;
    public String country;
    public String location;
    public String cluster;

    public String dispatcher; //统一dispatcher

    /**
     * Returns a new object on each call, so callers may modify it. Here protover is 1 and the
     * cloud access host also serves short video. Media upload and download share one host, image
     * upload and download share another, and dispatcher is left empty.
     */
    public static GlobalDispatcherEntity getDefaultEntity() {
        GlobalDispatcherEntity entity = new GlobalDispatcherEntity();
        entity.protover = 1;
        entity.cloudacsvr = "http://cloudac.service.example";
        entity.shortvideosvr = "http://cloudac.service.example";
        entity.imdispatcher = "http://im.service.example";
        entity.mcdispatcher = "http://mcdisp.service.example";
        entity.h5svr = "http://m.service.example";
        entity.imgsvr = "http://up.service.example";
        entity.applogsvr = "http://glean.service.example:7300";
        // appId is used by the log-test service together with applogsvr.
        entity.appId = "YOUR_APP_ID";
        entity.mediaulsvr = "http://video.service.example";
        entity.mediadlsvr = "http://video.service.example";
        entity.imageulsvr = "http://vpic.service.example";
        entity.imagedlsvr = "http://vpic.service.example";
        // The fallback region is country "default", location Indonesia and cluster aws_singapore.
        entity.country = "default";
        entity.location = "Indonesia";
        entity.cluster = "aws_singapore";

        entity.dispatcher = "";
        return entity;
    }
}
