package net.zenlevik.isecsp.ipsec;

/**
 * IPsec tunnel settings from the gateway. JSON keys are the field names.
 */
public class IPSecConfigBean {
    private String remote_addrs;
    private String ike;
    private String esp_proposals;
    private String IKE_secret;
    private String remote_id;
    private String local_id;
    private String ike_rekey_time;
    private String child_rekey_time;

    public String getRemote_addrs() {
        return remote_addrs;
    }

    public String getIke() {
        return ike;
    }

    public void setIke(String ike) {
        this.ike = ike;
    }

    public String getEsp_proposals() {
        return esp_proposals;
    }

    public void setEsp_proposals(String esp_proposals) {
        this.esp_proposals = esp_proposals;
    }

    public String getIKE_secret() {
        return IKE_secret;
    }

    public String getRemote_id() {
        return remote_id;
    }

    public String getLocal_id() {
        return local_id;
    }

    public String getIke_rekey_time() {
        return ike_rekey_time;
    }

    public String getChild_rekey_time() {
        return child_rekey_time;
    }
}
