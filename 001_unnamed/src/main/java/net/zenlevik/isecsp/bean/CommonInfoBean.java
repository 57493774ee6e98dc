package net.zenlevik.isecsp.bean;

/**
 * User information from the gateway's androidorderinfo. JSON keys are the field names.
 */
public class CommonInfoBean {
    private String username;
    private String role_names;
    private String an_dept;
    private String an_headship;
    private String an_credivice = "";
    private String an_perinfo;
    private String acs_mode;
    private String acs_desc;
    private String an_android;
    private String an_mobile;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRole_names() {
        return role_names;
    }

    public void setRole_names(String role_names) {
        this.role_names = role_names;
    }

    public String getAn_dept() {
        return an_dept;
    }

    public void setAn_dept(String an_dept) {
        this.an_dept = an_dept;
    }

    public String getAn_headship() {
        return an_headship;
    }

    public void setAn_headship(String an_headship) {
        this.an_headship = an_headship;
    }

    public String getAn_credivice() {
        return an_credivice;
    }

    public void setAn_credivice(String an_credivice) {
        this.an_credivice = an_credivice;
    }

    public String getAn_perinfo() {
        return an_perinfo;
    }

    public void setAn_perinfo(String an_perinfo) {
        this.an_perinfo = an_perinfo;
    }

    public String getAcs_mode() {
        return acs_mode;
    }

    public void setAcs_mode(String acs_mode) {
        this.acs_mode = acs_mode;
    }

    public String getAcs_desc() {
        return acs_desc;
    }

    public void setAcs_desc(String acs_desc) {
        this.acs_desc = acs_desc;
    }

    public String getAn_android() {
        return an_android;
    }

    public void setAn_android(String an_android) {
        this.an_android = an_android;
    }

    public String getAn_mobile() {
        return an_mobile;
    }

    public void setAn_mobile(String an_mobile) {
        this.an_mobile = an_mobile;
    }
}
