package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.TcloudAgent;
import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;

/**
 * Stand-in for the T cloud server's media list request: answers the member's count of cloud files
 * of the media type from the agent's cloud folder (TcloudAgent); 401 without a member.
 */
public class ProtocolMetaGetTagMapList {

    public enum ChannelType {
        TCLOUD
    }

    public static class ResponseMetaGetTagMapList extends ResponseBase {

        public static class InfoGetTagMapList {
            public int totalCount;

            public int getTotalCount() {
                return totalCount;
            }
        }

        ResponseMetaGetTagMapList(int code, InfoGetTagMapList info) {
            super(code, info);
        }
    }

    private String memberNumber;
    private MediaMetaType mediaType;
    private ResponseBase response;

    public void setParamMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public void setParamMediaType(MediaMetaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setParamChannelType(ChannelType channelType) {
    }

    public void setParamDeviceType(String deviceType) {
    }

    public void setParamRequestPage(int page) {
    }

    public void setParamReqeustCount(int count) {
    }

    public void request() {
        ResponseMetaGetTagMapList.InfoGetTagMapList info = new ResponseMetaGetTagMapList.InfoGetTagMapList();
        if (memberNumber != null) {
            info.totalCount = TcloudAgent.cloudFiles(mediaType).size();
        }
        response = new ResponseMetaGetTagMapList(memberNumber == null ? 401 : 200, info);
    }

    public ResponseBase getResponse() {
        return response;
    }
}
