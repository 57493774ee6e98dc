/*
 * Holds five string values (client ip, client public key, session id, vsite name and wg name) as a
 * plain mutable carrier. Each field is public and also has a getter and setter, so callers may
 * read or write it either way.
 */
package net.zenlevik.isecsp.wg.bean;

public class MpSdkParamesBean {

    /**
     * client_ip : String
     * client_pub_key : String
     * session_id : String
     * vsite_name : String
     * wg_name : String
     */

    public String client_ip;
    public String client_pub_key;
    public String session_id;
    public String vsite_name;
    public String wg_name;

    public String getClient_ip() {
        return client_ip;
    }

    public String getClient_pub_key() {
        return client_pub_key;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getVsite_name() {
        return vsite_name;
    }

    public String getWg_name() {
        return wg_name;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public void setClient_pub_key(String client_pub_key) {
        this.client_pub_key = client_pub_key;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setVsite_name(String vsite_name) {
        this.vsite_name = vsite_name;
    }

    public void setWg_name(String wg_name) {
        this.wg_name = wg_name;
    }
}
