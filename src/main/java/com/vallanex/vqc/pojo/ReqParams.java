package com.vallanex.vqc.pojo;

/**
 * The common fields of every app-server request, sent as encrypted JSON in "common_data".
 */
public class ReqParams {
    private long timestamp;
    private String deviceId;
    private String appVersionName;
    private String channel;

    public ReqParams(long timestamp, String deviceId, String appVersionName, String channel) {
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.appVersionName = appVersionName;
        this.channel = channel;
    }
}
