/*
 * Callbacks the camera SDK drives for a device connection and call. They cover incoming audio and
 * video packets, call progress (calling, reject, accept, ready), alarms, playback position and
 * status, RTSP and system messages, and user and body-detection data. Implementers get one method
 * per event; the arguments named argN carry values defined by the SDK.
 */
package com.p2p.core.P2PInterface;

/** Callbacks of the camera SDK (connection and call). */
public interface IP2P {
    void vRecvAudioVideoData(byte[] audioVideoData, int nDataLen, int nIsVideo, long timestamp, byte[] arg4, int nTt1, long time);
    void vCalling(boolean isOutgoing, String id, int type);
    void vReject(String id, int reason_code, int exCode1, int exCode2);
    void vAccept(int nTalking, int nTimeOut);
    void vConnectReady();
    void vGXNotifyFlag(int flag);
    void vAllarming(String id, int type, boolean time, int img_id, int img_state, boolean have_sd);
    void vChangeVideoMask(int state);
    void vRetPlayBackPos(int max, int id);
    void vRetPlayBackStatus(int state);
    void vRetPlaySize(int arg1, int arg2, boolean arg3);
    void vRetPlayNumber(int arg0, int[] value);
    void vRetRTSPNotify(int arg0, String arg1);
    void vAllarmingWitghTime(String arg0, int arg1, int arg2, int arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9, int arg10);
    void vRetNewSystemMessage(int type,int index);
    void vRetPostFromeNative(int update, int arg1, int arg2, int arg3, String arg4);
    void vRetUserData(byte data_type, byte subType, int[] values);
    void vRetBodyDetectData(byte data_type, int count, int iMsgId, short[] rectX, short[] rectY, short[] rectWidth, short[] rectHeight);
}
