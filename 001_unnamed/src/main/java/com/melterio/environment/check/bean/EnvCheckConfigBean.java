/*
 * Carries an environment-check policy as plain data: each boolean field switches one check on or
 * off, and the list fields hold the entries that a check compares against, such as software,
 * registry and port entries. The nested static classes describe those entries and, like the outer
 * class, implement Serializable, so the whole policy can travel as one serialized object. No
 * method here validates or derives anything. Every getter returns the stored reference, so a
 * change made through a returned list or object is seen by the policy itself.
 */
package com.melterio.environment.check.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EnvCheckConfigBean implements Serializable {

    /**
     * Stored and returned unchanged; no method in this class interprets it.
     */
    private String code;
    /**
     * This is the only boolean with an initializer; every other flag starts false. So this check
     * stays on if nothing ever calls setDetectionshow. getDetectionshow and isDetectionshow both
     * read this one field.
     */
    private boolean detectionshow = true;
    /**
     * The flag and equipmentcertinfo are set separately, so the flag can be true while the info
     * object is still null.
     */
    private  boolean equipmentcertificate;
    private EquipmentcertinfoBean equipmentcertinfo;
    /**
     * Both fields share the InternetconnectionDTO shape, an enable flag plus a list of host and
     * port entries, so connection targets and diagnostic targets are configured the same way.
     */
    private InternetconnectionDTO internetconnection;
    private InternetconnectionDTO networkdiagnostics;
    /**
     * Pairs with remotesoftdetail, whose entries use the same SoftlistdetailDTO type as the
     * red-list and black-list software entries.
     */
    private boolean remotesoft;

    private boolean screenrecordingsoft;

    private boolean softblacklist;

    private boolean softredlist;

    private boolean bluetooth;

    /**
     * Pairs with dangerportdetail, which holds plain strings rather than a detail type.
     */
    private boolean checkdangerport;// 警示信息：危险端口
    private boolean checkOSversion;// 检测OS版本
    private boolean checkip;// 检测IP
    private boolean checkmac;// 检测MAC
    private boolean checkhostname;// 检测主机名
    private boolean checksoftsecurity;// 检测安全软件(软件安装策略)
    private boolean checkotp;// 检测OTP
    private boolean checkospatched;// 是否打OS补丁
    private boolean checkfirewallstatus;// 是否启动防火墙
    private boolean checkdomainlogined;// 是否已登录域
    private boolean checknetmode;// 是否启动网络模式
    private boolean registryredlist;// 注册表(白名单):是否禁用注册表 true 检测 false 不检测
    private boolean registryblacklist;// 注册表(黑名单):屏蔽何种注册表 true 检测 false 不检测
    private boolean peripheral;// 检测外设
    private boolean hotspot;// 检测热点

    /**
     * None of the detail lists has an initializer, so each stays null until its setter runs. Code
     * that reads a list has to handle null even when the matching boolean flag is true.
     */
    private List<String> pathchpolicydetail;
    private List<RegistryblacklistdetailDTO> registryblacklistdetail;
    private List<RegistryredlistdetailDTO> registryredlistdetail;
    /**
     * SoftlistdetailDTO is the element type of softredlistdetail, softblacklistdetail and
     * remotesoftdetail, so a change to that class affects all three lists.
     */
    private List<SoftlistdetailDTO> softredlistdetail;
    private List<SoftlistdetailDTO> softblacklistdetail;
    private List<SoftpolicydetailDTO> softpolicydetail;
    private List<String> dangerportdetail;
    private List<ScreenrecordingsoftdetailDTO> screenrecordingsoftdetail;
    private List<SoftlistdetailDTO> remotesoftdetail;


    public String getCode() {
        return code;
    }

    public List<String> getDangerportdetail() {
        return dangerportdetail;
    }

    /**
     * Reads the same field as isDetectionshow; the two accessors cannot disagree.
     */
    public boolean getDetectionshow() {
        return detectionshow;
    }

    public EquipmentcertinfoBean getEquipmentcertinfo() {
        return equipmentcertinfo;
    }

    public InternetconnectionDTO getInternetconnection() {
        return internetconnection;
    }

    public InternetconnectionDTO getNetworkdiagnostics() {
        return networkdiagnostics;
    }

    /**
     * Returns the list as stored, which may be null; its entries are plain strings with no
     * structure checked here.
     */
    public List<String> getPathchpolicydetail() {
        return pathchpolicydetail;
    }

    public List<RegistryblacklistdetailDTO> getRegistryblacklistdetail() {
        return registryblacklistdetail;
    }

    public List<RegistryredlistdetailDTO> getRegistryredlistdetail() {
        return registryredlistdetail;
    }

    public List<SoftlistdetailDTO> getRemotesoftdetail() {
        return remotesoftdetail;
    }

    public List<ScreenrecordingsoftdetailDTO> getScreenrecordingsoftdetail() {
        return screenrecordingsoftdetail;
    }

    public List<SoftlistdetailDTO> getSoftblacklistdetail() {
        return softblacklistdetail;
    }

    public List<SoftpolicydetailDTO> getSoftpolicydetail() {
        return softpolicydetail;
    }

    public List<SoftlistdetailDTO> getSoftredlistdetail() {
        return softredlistdetail;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public boolean isCheckOSversion() {
        return checkOSversion;
    }

    public boolean isCheckdangerport() {
        return checkdangerport;
    }

    public boolean isCheckdomainlogined() {
        return checkdomainlogined;
    }

    public boolean isCheckfirewallstatus() {
        return checkfirewallstatus;
    }

    public boolean isCheckhostname() {
        return checkhostname;
    }

    public boolean isCheckip() {
        return checkip;
    }

    public boolean isCheckmac() {
        return checkmac;
    }

    public boolean isChecknetmode() {
        return checknetmode;
    }

    public boolean isCheckospatched() {
        return checkospatched;
    }

    public boolean isCheckotp() {
        return checkotp;
    }

    public boolean isChecksoftsecurity() {
        return checksoftsecurity;
    }

    public boolean isDetectionshow() {
        return detectionshow;
    }

    public boolean isEquipmentcertificate() {
        return equipmentcertificate;
    }

    public boolean isHotspot() {
        return hotspot;
    }

    public boolean isPeripheral() {
        return peripheral;
    }

    public boolean isRegistryblacklist() {
        return registryblacklist;
    }

    public boolean isRegistryredlist() {
        return registryredlist;
    }

    public boolean isRemotesoft() {
        return remotesoft;
    }

    public boolean isScreenrecordingsoft() {
        return screenrecordingsoft;
    }

    public boolean isSoftblacklist() {
        return softblacklist;
    }

    public boolean isSoftredlist() {
        return softredlist;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setCheckOSversion(boolean checkOSversion) {
        this.checkOSversion = checkOSversion;
    }

    public void setCheckdangerport(boolean checkdangerport) {
        this.checkdangerport = checkdangerport;
    }

    public void setCheckdomainlogined(boolean checkdomainlogined) {
        this.checkdomainlogined = checkdomainlogined;
    }

    public void setCheckfirewallstatus(boolean checkfirewallstatus) {
        this.checkfirewallstatus = checkfirewallstatus;
    }

    public void setCheckhostname(boolean checkhostname) {
        this.checkhostname = checkhostname;
    }

    public void setCheckip(boolean checkip) {
        this.checkip = checkip;
    }

    public void setCheckmac(boolean checkmac) {
        this.checkmac = checkmac;
    }

    public void setChecknetmode(boolean checknetmode) {
        this.checknetmode = checknetmode;
    }

    public void setCheckospatched(boolean checkospatched) {
        this.checkospatched = checkospatched;
    }

    public void setCheckotp(boolean checkotp) {
        this.checkotp = checkotp;
    }

    public void setChecksoftsecurity(boolean checksoftsecurity) {
        this.checksoftsecurity = checksoftsecurity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in this policy.
     */
    public void setDangerportdetail(List<String> dangerportdetail) {
        this.dangerportdetail = dangerportdetail;
    }

    public void setDetectionshow(boolean detectionshow) {
        this.detectionshow = detectionshow;
    }

    public void setEquipmentcertificate(boolean equipmentcertificate) {
        this.equipmentcertificate = equipmentcertificate;
    }

    /**
     * Stores the reference as given; passing null clears the certificate details without changing
     * equipmentcertificate.
     */
    public void setEquipmentcertinfo(EquipmentcertinfoBean equipmentcertinfo) {
        this.equipmentcertinfo = equipmentcertinfo;
    }

    public void setHotspot(boolean hotspot) {
        this.hotspot = hotspot;
    }

    /**
     * Accepts the same type as setNetworkdiagnostics, and nothing stops one object being passed to
     * both. If that happens, both settings share a single enable flag and one details list.
     */
    public void setInternetconnection(InternetconnectionDTO internetconnection) {
        this.internetconnection = internetconnection;
    }

    public void setNetworkdiagnostics(InternetconnectionDTO networkdiagnostics) {
        this.networkdiagnostics = networkdiagnostics;
    }

    public void setPathchpolicydetail(List<String> pathchpolicydetail) {
        this.pathchpolicydetail = pathchpolicydetail;
    }

    public void setPeripheral(boolean peripheral) {
        this.peripheral = peripheral;
    }

    public void setRegistryblacklist(boolean registryblacklist) {
        this.registryblacklist = registryblacklist;
    }

    /**
     * Like the other detail setters, this stores the list reference directly with no check on its
     * entries.
     */
    public void setRegistryblacklistdetail(List<RegistryblacklistdetailDTO> registryblacklistdetail) {
        this.registryblacklistdetail = registryblacklistdetail;
    }

    public void setRegistryredlist(boolean registryredlist) {
        this.registryredlist = registryredlist;
    }

    public void setRegistryredlistdetail(List<RegistryredlistdetailDTO> registryredlistdetail) {
        this.registryredlistdetail = registryredlistdetail;
    }

    public void setRemotesoft(boolean remotesoft) {
        this.remotesoft = remotesoft;
    }

    public void setRemotesoftdetail(List<SoftlistdetailDTO> remotesoftdetail) {
        this.remotesoftdetail = remotesoftdetail;
    }

    public void setScreenrecordingsoft(boolean screenrecordingsoft) {
        this.screenrecordingsoft = screenrecordingsoft;
    }

    public void setScreenrecordingsoftdetail(List<ScreenrecordingsoftdetailDTO> screenrecordingsoftdetail) {
        this.screenrecordingsoftdetail = screenrecordingsoftdetail;
    }

    public void setSoftblacklist(boolean softblacklist) {
        this.softblacklist = softblacklist;
    }

    public void setSoftblacklistdetail(List<SoftlistdetailDTO> softblacklistdetail) {
        this.softblacklistdetail = softblacklistdetail;
    }

    public void setSoftpolicydetail(List<SoftpolicydetailDTO> softpolicydetail) {
        this.softpolicydetail = softpolicydetail;
    }

    public void setSoftredlist(boolean softredlist) {
        this.softredlist = softredlist;
    }

    public void setSoftredlistdetail(List<SoftlistdetailDTO> softredlistdetail) {
        this.softredlistdetail = softredlistdetail;
    }

    /**
     * Two strings, a certificate type and a server, both null until set; nothing here parses or
     * checks them.
     */
    public static class EquipmentcertinfoBean implements Serializable {
        private String certType;
        private String server;

        public String getCertType() {
            return certType;
        }

        public String getServer() {
            return server;
        }

        public void setCertType(String certType) {
            this.certType = certType;
        }

        public void setServer(String server) {
            this.server = server;
        }
    }

    /**
     * An enable flag, false by default, together with a list of endpoints that the flag governs.
     */
    public static class InternetconnectionDTO implements Serializable {
        private boolean enable;
        /**
         * Starts as an empty ArrayList, so getDetails returns a usable list on a new object.
         * setDetails can still replace it with null or with a list that the caller keeps and
         * changes.
         */
        private List<DetailsDTO> details =new ArrayList<>();

        public List<DetailsDTO> getDetails() {
            return details;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setDetails(List<DetailsDTO> details) {
            this.details = details;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        /**
         * One endpoint given as int protocol, String host, int port and int tunnel. No range or
         * null check is made, so a port outside 0 to 65535 or a null host is stored as given.
         */
        public static class DetailsDTO implements Serializable {
            private int protocol;
            private String host;
            private int port;
            private int tunnel;

            /**
             * Leaves tunnel at 0, so an entry built this way cannot be told apart from one built
             * with tunnel 0 explicitly.
             */
            public DetailsDTO(int protocol, String host, int port) {
                this.protocol = protocol;
                this.host = host;
                this.port = port;

            }

            /**
             * Sets all four fields; this is the only constructor that fills in tunnel.
             */
            public DetailsDTO(int protocol, String host, int port, int tunnel) {
                this.protocol = protocol;
                this.host = host;
                this.port = port;
                this.tunnel = tunnel;

            }

            public String getHost() {
                return host;
            }

            public int getPort() {
                return port;
            }

            public int getTunnel() {
                return tunnel;
            }

            /**
             * Returns the stored int protocol code, not a boolean, even though the name has an
             * is-prefix.
             */
            public int isProtocol() {
                return protocol;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public void setPort(int port) {
                this.port = port;
            }

            public void setProtocol(int protocol) {
                this.protocol = protocol;
            }

            public void setTunnel(int tunnel) {
                this.tunnel = tunnel;
            }
        }
    }

    /**
     * One registry entry made of path, key and value strings plus int enable, id and model codes.
     * It has the same fields as RegistryredlistdetailDTO but is a separate type, so the two lists
     * cannot hold each other's entries.
     */
    public static class RegistryblacklistdetailDTO implements Serializable{
        /**
         * Kept as an int, not a boolean, so any integer value is stored without complaint.
         */
        private int enable;
        private int id;
        private String key;
        private int model;
        private String path;
        private String value;

        public int getEnable() {
            return enable;
        }

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public int getModel() {
            return model;
        }

        /**
         * Returned exactly as set; no normalisation of separators or case happens here.
         */
        public String getPath() {
            return path;
        }

        public String getValue() {
            return value;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Describes one screen-recording application by package name, service name and software name,
     * with int enable and id. Unlike SoftlistdetailDTO it has no model or version field.
     */
    public static class ScreenrecordingsoftdetailDTO implements Serializable{
        private int enable;
        private int id;
        private String packagename;
        private String serviceName;
        private String softwareName;

        public int getEnable() {
            return enable;
        }

        public int getId() {
            return id;
        }

        /**
         * The getter is spelled getPackagename, with a lowercase n, to match the field name.
         */
        public String getPackagename() {
            return packagename;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getSoftwareName() {
            return softwareName;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setSoftwareName(String softwareName) {
            this.softwareName = softwareName;
        }
    }

    /**
     * Field-for-field the same as RegistryblacklistdetailDTO, but a distinct class, so a change to
     * one class is not reflected in the other.
     */
    public static class RegistryredlistdetailDTO implements Serializable{
        private int enable;
        private int id;
        private String key;
        private int model;
        private String path;
        private String value;

        public int getEnable() {
            return enable;
        }

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        /**
         * Returned as the raw int; this class does not interpret model values.
         */
        public int getModel() {
            return model;
        }

        public String getPath() {
            return path;
        }

        public String getValue() {
            return value;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One software-policy entry. operateTime is held as a String, so no parsing, time zone
     * handling or ordering by time happens in this class.
     */
    public static class SoftpolicydetailDTO implements Serializable{
        private int enable;
        private int id;
        private String operateTime;
        private String serviceName;
        private String softwareName;

        public int getEnable() {
            return enable;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the raw string, which may be null; a caller that compares times has to parse it.
         */
        public String getOperateTime() {
            return operateTime;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getSoftwareName() {
            return softwareName;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setSoftwareName(String softwareName) {
            this.softwareName = softwareName;
        }
    }

    /**
     * The widest software entry: it has the fields of ScreenrecordingsoftdetailDTO plus model and
     * version.
     */
    public static class SoftlistdetailDTO implements Serializable{
        private int enable;
        private int id;
        private int model;
        private String packagename;
        private String serviceName;
        private String softwareName;
        /**
         * Kept as free text, so any version comparison has to be done by the caller.
         */
        private String version;

        public int getEnable() {
            return enable;
        }

        public int getId() {
            return id;
        }

        public int getModel() {
            return model;
        }

        public String getPackagename() {
            return packagename;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getSoftwareName() {
            return softwareName;
        }

        public String getVersion() {
            return version;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Stored without a range check, like every int setter in these entry classes.
         */
        public void setModel(int model) {
            this.model = model;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setSoftwareName(String softwareName) {
            this.softwareName = softwareName;
        }

        /**
         * Accepts null or any string, and the value is returned unchanged by getVersion.
         */
        public void setVersion(String version) {
            this.version = version;
        }
    }

}
