package net.zenlevik.isecsp.bean;

import java.util.List;

/**
 * A domain with the addresses it resolves to.
 */
public class DomainResources {
    private final String domain;
    private final List<String> ips;

    public DomainResources(String domain, List<String> ips) {
        this.domain = domain;
        this.ips = ips;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getIps() {
        return ips;
    }
}
