/*
 * Uploads the phone's current position as the location of each local device. The upload is skipped
 * when the device set is unchanged and the position is still within a threshold of the saved one.
 * After a location fix, the ids of all local devices are compared with the list saved after the
 * last successful upload, and the fix is compared with the saved position. The new position and id
 * list are saved only when the server accepts the upload, so after a failed upload the next call
 * sends again.
 */
package com.landalia.utils;

import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.landalia.data.DeviceLocation;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.lele.locationlibrary.DistanceUtils;
import com.lele.locationlibrary.LocationUtils;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

import java.util.ArrayList;
import java.util.List;

public class DeviceLocationUtil {
    private static DeviceLocationUtil deviceLocationUtil;


    //最大阈值
    private final static double DEFAULT_DISTANCE = 2000;

    public static DeviceLocationUtil getInstance() {
        if (deviceLocationUtil == null) {
            deviceLocationUtil = new DeviceLocationUtil();
        }
        return deviceLocationUtil;
    }


    public synchronized void upLoadDeviceLocation() {

        LocationUtils.getInstance().getLocation(MyApp.app, new LocationUtils.GetLocationListener() {
            @Override
            public void location(final double lat, final double lng) {
                final List<LocalDevice> allDeviceList = FList.getInstance().getAllLocalDevice();
                if (allDeviceList.size() <= 0) return;

                boolean isInDistance = getIsInDistance(lat, lng);

                final List<String> allDeviceIdList = new ArrayList<>();
                final List<String> intentDeviceIdList = new ArrayList<>();
                for (LocalDevice allLocalDevice : allDeviceList) {
                    allDeviceIdList.add(allLocalDevice.getContactId());
                    intentDeviceIdList.add(allLocalDevice.getContactId());
                }

                List<String> deviceList = SharedPreferencesManager.getInstance().getDeviceList(MyApp.app);
                // Nothing is sent when the device id list matches the saved one and the position
                // is within the threshold of the saved position.
                if (Utils.isEqualStringArray(deviceList, allDeviceIdList) && isInDistance) {
                    return;
                }


                // Within the threshold only newly added devices are sent, since the others were
                // already uploaded near here. After a move, or with no saved list, every device is
                // sent. Example: saved A,B and now A,B,C nearby sends only C.
                if (deviceList != null) {
                    if (isInDistance) {
                        intentDeviceIdList.removeAll(deviceList);
                    }
                }


                List<DeviceLocation> list = new ArrayList<>();
                for (int i = 0; i < intentDeviceIdList.size(); i++) {
                    list.add(new DeviceLocation(lat, lng, intentDeviceIdList.get(i)));
                }

                String position = listConvertToPositionInfoStr(list);
                HttpSend.getInstance().uploadLocation(position, new SubscriberListener<HttpResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNext(HttpResult result) {
                        // Code 0 saves the position and the full id list, not only the uploaded
                        // ids, so the next comparison sees every device. 10902012 broadcasts a
                        // session error. Other codes and onError change nothing.
                        String ret_code = result.getError_code();
                        switch (ret_code) {
                            case "0":
                                SharedPreferencesManager.getInstance().putLocation(MyApp.app, new DeviceLocation(lat, lng));
                                SharedPreferencesManager.getInstance().putDeviceList(MyApp.app, allDeviceIdList);
                                break;
                            case "10902012":
                                Intent intent = new Intent();
                                intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(intent);
                                break;

                        }

                    }

                    @Override
                    public void onError(String error, Throwable throwable) {

                    }
                });


            }
        });


    }


    //将要上传的list数据转换成字符串，格式为：设备ID|纬度|经度,设备ID|纬度|经度
    private String listConvertToPositionInfoStr(List<DeviceLocation> list) {
        // Example: entries (A, 30.5, 120.1) and (B, 30.5, 120.1) give A|30.5|120.1,B|30.5|120.1,
        // with no trailing comma.
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            DeviceLocation info = list.get(i);
            String deviceId = info.getDeviceId();
            double latitude = info.getLatitude();
            double longitude = info.getLongitude();
            if (i == list.size() - 1) {
                str += deviceId + "|" + latitude + "|" + longitude;
            } else {
                str += deviceId + "|" + latitude + "|" + longitude + ",";
            }
        }
        return str;
    }


    //计算当前的坐标是否和以前在同一个阈值范围
    private boolean getIsInDistance(double lat, double lng) {
        DeviceLocation location = SharedPreferencesManager.getInstance().getLocation(MyApp.app);
        // With no saved position the result is false, so the first upload sends every device.
        if (location != null) {
            return DistanceUtils.isInDistance(new LatLng(location.getLatitude(), location.getLongitude()),
                    new LatLng(lat, lng), DEFAULT_DISTANCE);
        }
        return false;
    }

}
