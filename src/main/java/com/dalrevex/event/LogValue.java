/*
 * Builds the common record that goes with each log entry. The constructor fills most fields once
 * from Device lookups, the app's MetaData, the stored auth user and ChannelInfo, so an instance is
 * a snapshot of that moment and is never refreshed. The @SerializedName annotations give Gson the
 * wire names for three fields; the other fields use their own names.
 */
package com.dalrevex.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalrevex.base.advertising.ChannelInfo;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.network.storage.AccessUserStorage;

/**
 * Log实体,必须每个log实体都有该字段
 */
public class LogValue {

    /**
     * Field initialisers run before the constructor body, so the defaults on userId,
     * advertisingId, adId, deviceType, cid, aid and oid are all overwritten below; apiVersion is
     * the only field the constructor leaves at its initial value.
     */
    @SerializedName("apiversion")
    public String apiVersion = "v2";
    public String timestamp;
    public String gameId;
    public String userId = "";
    public String platform;
    public String appId;
    public String packageName;
    public String deviceType = "android";
    public String deviceName;
    public String deviceOsVersion;
    public String serial;
    public String ip;
    public String deviceId;
    public String androidId;
    public String apiLevel;
    public String oaid;
    public String imei;
    public String advertisingId = "";
    public String language;
    public String sdkVersion;
    public String appVersion;
    public String isVm;
    public String vmName;
    public String vmSuspectCount;
    public String cid = "0";
    public String aid = "0";
    public String oid = "0";
    @SerializedName("ad_id")
    public String adId = "";
    @SerializedName("sdk_type")
    public String sdkType;

    public LogValue(Context context) {
        // Every value below is read once, here, so userId is whatever the stored auth user holds
        // when the object is built.
        MetaData metaData = MetaData.getInstance(context);
        //用户id
        userId = AccessUserStorage.getAuthUser(context).getUserId();
        //设备名称
        deviceName = Device.get(24);
        //操作系统
        deviceOsVersion = Device.get(25);
        //序列号
        serial = Device.get(9);
        //ip
        ip = Device.get(6);
        deviceId = Device.get(5);
        //androidId
        androidId = Device.get(3);
        //广告id
        advertisingId = Device.get(4);
        // TextUtils.isEmpty treats null and "" alike, so advertisingId ends up empty only if both
        // it and androidId are.
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = androidId;
        }
        //语言
        language = Device.get(2);
        //APP版本号
        appVersion = Device.get(1);
        //时间戳秒数
        timestamp = "" + System.currentTimeMillis() / 1000;
        //游戏id
        gameId = metaData.getValue("UNION_GAME_ID");
        //平台标识
        platform = metaData.getPlatform();
        //应用Id
        appId = metaData.getValue("UNION_APP_ID");
        // isEmpty also covers a null from getValue, so appId always falls back to the package name
        // when the key is unset.
        if (TextUtils.isEmpty(appId)) {
            //若未配置UNION_APP_ID 则替换为包名
            appId = context.getPackageName();
        }
        imei = Device.get(8);
        //oaid
        oaid = Device.get(7);
        //SDK版本
        sdkVersion = "3.3.9";
        // sdkVersion above and adId, sdkType and deviceType here are literals set on every
        // construction, whatever the field initialisers say.
        adId = "";
        sdkType = "30";
        deviceType = "android";
        //渠道id
        String channelid = ChannelInfo.get(20003);
        // Each channel value falls back to the string "0" when ChannelInfo returns null or empty,
        // so cid, aid and oid are never null or empty after construction.
        cid = TextUtils.isEmpty(channelid) ? "0" : channelid;
        //aid
        String aid_s = ChannelInfo.get(20001);
        aid = TextUtils.isEmpty(aid_s) ? "0" : aid_s;
        //oid
        String oid_s = ChannelInfo.get(20002);
        oid = TextUtils.isEmpty(oid_s) ? "0" : oid_s;
        packageName = context.getPackageName();
        // The running device's SDK_INT as a decimal string, for example "30" on an API 30 device.
        apiLevel = String.valueOf(Build.VERSION.SDK_INT);

        //是否为模拟器
        this.isVm = Device.get(21);
        //模拟器设备名称
        this.vmName = Device.get(22);
        //模拟器怀疑值
        this.vmSuspectCount = Device.get(23);

    }

}
