package net.zenlevik.isecsp.bean;

/**
 * SPA knock settings of one site. JSON keys are the field names.
 */
public class SpaInfoBean {
    private String share_pass;
    private String spa_ip;
    private int spa_port;
    private int spa_timeout;
    private int spa_try_number;
    private String spa_user_name;
    private String spa_user_pass;
    private boolean startSPA;

    public String getShare_pass() {
        return share_pass;
    }

    public void setShare_pass(String share_pass) {
        this.share_pass = share_pass;
    }

    public String getSpa_ip() {
        return spa_ip;
    }

    public void setSpa_ip(String spa_ip) {
        this.spa_ip = spa_ip;
    }

    public int getSpa_port() {
        return spa_port;
    }

    public void setSpa_port(int spa_port) {
        this.spa_port = spa_port;
    }

    public int getSpa_timeout() {
        return spa_timeout;
    }

    public void setSpa_timeout(int spa_timeout) {
        this.spa_timeout = spa_timeout;
    }

    public int getSpa_try_number() {
        return spa_try_number;
    }

    public void setSpa_try_number(int spa_try_number) {
        this.spa_try_number = spa_try_number;
    }

    public String getSpa_user_name() {
        return spa_user_name;
    }

    public void setSpa_user_name(String spa_user_name) {
        this.spa_user_name = spa_user_name;
    }

    public String getSpa_user_pass() {
        return spa_user_pass;
    }

    public void setSpa_user_pass(String spa_user_pass) {
        this.spa_user_pass = spa_user_pass;
    }

    public boolean isStartSPA() {
        return startSPA;
    }

    public void setStartSPA(boolean startSPA) {
        this.startSPA = startSPA;
    }
}
