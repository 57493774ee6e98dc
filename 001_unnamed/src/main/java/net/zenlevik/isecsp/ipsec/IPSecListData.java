package net.zenlevik.isecsp.ipsec;

/**
 * The gateway's IPsec list reply (JSON array text, "[]" or an HTTP error text).
 */
public class IPSecListData {
    public static String ipsecListData = "";
}
