/*
 * Holds a network test result: an int number and a list of IpsDTO entries, each pairing an IP
 * string with an int rtt. ips stays null until setIps is called, and number is stored separately,
 * with no link to ips.size().
 */
package com.melterio.environment.check.bean;

import java.io.Serializable;
import java.util.List;

public class NetTestResultBean implements Serializable {

    private List<IpsDTO> ips;
    private int number;

    public List<IpsDTO> getIps() {
        return ips;
    }

    public int getNumber() {
        return number;
    }

    public void setIps(List<IpsDTO> ips) {
        this.ips = ips;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Unlike the outer class, this nested class does not declare Serializable.
     */
    public static class IpsDTO {
        private String ip;
        private int rtt;

        public String getIp() {
            return ip;
        }

        public int getRtt() {
            return rtt;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setRtt(int rtt) {
            this.rtt = rtt;
        }
    }
}
