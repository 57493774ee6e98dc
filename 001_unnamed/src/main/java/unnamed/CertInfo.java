/*
 * Holds one certificate under its alias, together with display strings for subject, issuer and
 * expiry, a selection flag, a type and a site IP. Every field except the certificate and alias is
 * filled through its own setter after construction. String fields start as empty strings rather
 * than null, so each getter returns "" until its setter is called.
 */
package unnamed;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Certificate item
 */
public class CertInfo {
    private X509Certificate certificate;
    private String alias = "";
    private String subjectDN = "";
    private String issuerDN = "";
    private String notAfter = "";
    private boolean selected = false;
    private String crtType = "";
    private String siteIp = "";


    /**
     * Sets only the alias and the certificate; the subject, issuer and expiry strings are not read
     * from the certificate here and stay empty until set.
     */
    public CertInfo(String alias, X509Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }


    public String getAlias() {
        return alias;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public String getCrtType() {
        return crtType;
    }

    public String getSiteIp() {
        return siteIp;
    }

    /**
     * Formats the expiry as four-digit year, two-digit month and two-digit day, joined by dashes,
     * in the default time zone; whichever notAfter setter runs last decides the stored text.
     */
    public void setNotAfter(Date notAfter) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.notAfter = dateFormat.format(notAfter);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }
    public void setCrtType(String type) {
        this.crtType = type;
    }
    public void setSiteIp(String siteIp) {
        this.siteIp = siteIp;
    }
}
