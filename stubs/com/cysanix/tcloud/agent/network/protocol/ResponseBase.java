package com.cysanix.tcloud.agent.network.protocol;

/** Stand-in for a T cloud server response: its result code (200 ok) and its info object. */
public class ResponseBase {

    private final int responseCode;
    private final Object infoObject;

    public ResponseBase(int responseCode, Object infoObject) {
        this.responseCode = responseCode;
        this.infoObject = infoObject;
    }

    public boolean isSuccess() {
        return responseCode == 200;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Object getInfoObject() {
        return infoObject;
    }
}
