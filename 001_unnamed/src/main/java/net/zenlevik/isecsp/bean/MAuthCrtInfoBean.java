package net.zenlevik.isecsp.bean;

/**
 * Fields of an MAuth certificate. JSON keys are the field names.
 */
public class MAuthCrtInfoBean {
    private String mauth_issuer;
    private String mauth_dn;
    private String mauth_start_time;
    private String mauth_end_time;
    private String mauth_algorithm;

    public String getMauth_issuer() {
        return mauth_issuer;
    }

    public void setMauth_issuer(String mauth_issuer) {
        this.mauth_issuer = mauth_issuer;
    }

    public String getMauth_dn() {
        return mauth_dn;
    }

    public void setMauth_dn(String mauth_dn) {
        this.mauth_dn = mauth_dn;
    }

    public String getMauth_start_time() {
        return mauth_start_time;
    }

    public void setMauth_start_time(String mauth_start_time) {
        this.mauth_start_time = mauth_start_time;
    }

    public String getMauth_end_time() {
        return mauth_end_time;
    }

    public void setMauth_end_time(String mauth_end_time) {
        this.mauth_end_time = mauth_end_time;
    }

    public String getMauth_algorithm() {
        return mauth_algorithm;
    }

    public void setMauth_algorithm(String mauth_algorithm) {
        this.mauth_algorithm = mauth_algorithm;
    }
}
