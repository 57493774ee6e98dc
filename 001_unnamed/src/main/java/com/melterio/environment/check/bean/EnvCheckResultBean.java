/*
 * Collects the outcome of each environment check as strings and joins them into one report of
 * key=value pairs separated by ampersands. Each field starts at a placeholder, mostly "-1", which
 * callers overwrite through the setters as checks finish. getResultStr then reads these fields
 * together with static values from CommonConfig and SetOtpRegisterResultUtils, so it should be
 * called only after those checks have run and those statics are filled in.
 */
package com.melterio.environment.check.bean;

import android.util.Log;

import com.android.common.constant.CommonConfig;
import com.melterio.environment.check.utils.SetOtpRegisterResultUtils;

import unnamed.TextHelpers;

public class EnvCheckResultBean {
    /**
     * Written by setDeviceID and setDeviceid and read by both getters. getResultStr sends
     * CommonConfig.DEVICE_ID instead, so changing this field does not change the report.
     */
    private String deviceID = "-1";
    private String ip = "-1";
    private String mac = "-1";
    /**
     * type, portSecurity, osPatched, firewallStatus, domainLogined, netmodel and end are private
     * and no method in this class assigns them, so they always reach the report with these initial
     * values.
     */
    private String type = "4";
    private String OSVersion = "-1";
    private String hostName = "-1";
    private String portSecurity = "-1";
    private String osPatched = "-1";
    private String firewallStatus = "-1";
    private String domainLogined = "-1";
    private String netmodel = "1";
    private String userName = "-1";
    private String hotspot = "-1";
    //黑名单软件安装 结果，-1 初始化
    private String softBlacklistDetail = "-1";
    //黑名单软件安装 名称
    private String softBlacklistDetailName = "";
    //白名单软件安装 结果，-1 初始化
    private String softRedlistDetail = "-1";
    //白名单软件安装 名称
    private String softRedlistDetailName = "";
    //录屏软件安装 结果，-1 初始化
    private String screenRecordingSoft = "-1";
    //录屏软件安装 名称
    private String screenRecordingSoftName = "";
    private String bluetooth = "-1";
    private String remotesoft = "-1";
    private String internetconnection="-1";
    /**
     * Starts at "0" rather than "-1", unlike most result fields.
     */
    private String networkdiagnostics="0";
    private String equipmentCertificate = "-1";
    private String end = "1";

    public String getBluetooth() {
        return bluetooth;
    }

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * A second spelling of the deviceID getter; it returns the same field as getDeviceID.
     */
    public String getDeviceid() {
        return deviceID;
    }

    public String getEquipmentcertificate() {
        return equipmentCertificate;
    }

    public String getHostname() {
        return hostName;
    }

    public String getHotspot() {
        return hotspot;
    }

    public String getInternetconnection() {
        return internetconnection;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getNetworkdiagnostics() {
        return networkdiagnostics;
    }

    public String getOSversion() {
        return OSVersion;
    }

    public String getRemotesoft() {
        return remotesoft;
    }

    /**
     * Appends the pairs in a fixed order, from deviceID through end. Values go in as they are,
     * without URL encoding. With every field at its default, the output starts "deviceID="
     * followed by CommonConfig.DEVICE_ID and then "&ip=-1&mac=-1&type=4". It ends
     * "&illegalRecordSoft=&illegalBlackSoftInstall=&illegalRedSoftInstall=&end=1", because the
     * name fields default to "". For otp, if SetOtpRegisterResultUtils.isCheckOTP is false the
     * value is -1 whatever registerOtpStatus holds; otherwise that static status is sent.
     */
    public String getResultStr() {
        String s = TextHelpers.newBuilder("deviceID=").append(CommonConfig.DEVICE_ID).append("&ip=").append(ip).append("&mac=").append(mac)
                .append("&type=").append(type).append("&OSVersion=").append(OSVersion).append("&hostName=").append(hostName)
                .append("&portSecurity=").append(portSecurity).append("&osPatched=").append(osPatched).append("&firewallStatus=")
                .append(firewallStatus).append("&domainLogined=").append(domainLogined).append("&netmodel=").append(netmodel)
                .append("&userName=").append(userName).append("&hotspot=").append(hotspot).append("&softBlacklistDetail=")
                .append(softBlacklistDetail).append("&softRedlistDetail=").append(softRedlistDetail).append("&screenRecordingSoft=")
                .append(screenRecordingSoft).append("&remoteSoft=").append(remotesoft).append("&bluetooth=").append(bluetooth)
                .append("&internetConnection=").append(internetconnection).append("&networkdiagnostics=").append(networkdiagnostics)
                .append("&equipmentCertificate=").append(equipmentCertificate)
                .append("&otp=").append(SetOtpRegisterResultUtils.isCheckOTP ? SetOtpRegisterResultUtils.registerOtpStatus : -1)
                .append("&hwid=").append(CommonConfig.HW_ID)
                .append("&illegalRecordSoft=").append(screenRecordingSoftName)
                .append("&illegalBlackSoftInstall=").append(softBlacklistDetailName)
                .append("&illegalRedSoftInstall=").append(softRedlistDetailName)
                .append("&end=").append(end).toString();
        // Writes the complete report string to the Android log at info level on each call.
        Log.i("EnvCheckResultBean", "getResultStr: " + s);
        return s;
    }

    public String getScreenRecordingSoft() {
        return screenRecordingSoft;
    }

    public String getScreenRecordingSoftName() {
        return screenRecordingSoftName;
    }

    public String getSoftBlacklistDetail() {
        return softBlacklistDetail;
    }

    public String getSoftBlacklistDetailName() {
        return softBlacklistDetailName;
    }

    public String getSoftRedlistDetail() {
        return softRedlistDetail;
    }

    public String getSoftRedlistDetailName() {
        return softRedlistDetailName;
    }

    public String getUsername() {
        return userName;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * A second spelling of setDeviceID; both write the field that getResultStr does not send.
     */
    public void setDeviceid(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setEquipmentcertificate(String equipmentcertificate) {
        this.equipmentCertificate = equipmentcertificate;
    }

    public void setHostname(String hostName) {
        this.hostName = hostName;
    }

    public void setHotspot(String hotspot) {
        this.hotspot = hotspot;
    }

    public void setInternetconnection(String internetconnection) {
        this.internetconnection = internetconnection;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetworkdiagnostics(String networkdiagnostics) {
        this.networkdiagnostics = networkdiagnostics;
    }

    public void setOSversion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setRemotesoft(String remotesoft) {
        this.remotesoft = remotesoft;
    }

    public void setScreenRecordingSoft(String screenRecordingSoft) {
        this.screenRecordingSoft = screenRecordingSoft;
    }

    /**
     * The name setters feed the illegal*Soft pairs of the report, while the matching result
     * setters feed the softBlacklistDetail, softRedlistDetail and screenRecordingSoft pairs.
     */
    public void setScreenRecordingSoftName(String screenRecordingSoftName) {
        this.screenRecordingSoftName = screenRecordingSoftName;
    }

    public void setSoftBlacklistDetail(String softBlacklistDetail) {
        this.softBlacklistDetail = softBlacklistDetail;
    }

    public void setSoftBlacklistDetailName(String softBlacklistDetailName) {
        this.softBlacklistDetailName = softBlacklistDetailName;
    }

    public void setSoftRedlistDetail(String softRedlistDetail) {
        this.softRedlistDetail = softRedlistDetail;
    }

    public void setSoftRedlistDetailName(String softRedlistDetailName) {
        this.softRedlistDetailName = softRedlistDetailName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }
}
