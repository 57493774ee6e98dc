package net.zenlevik.isecsp.bean;

import java.util.List;

/**
 * Ping result: number of answers and the answering addresses with their round-trip time.
 * JSON keys (number, ips, ip, rtt) match PingUtil.PingResult.
 */
public class PingBean {
    private int number;
    private List<IpsDTO> ips;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<IpsDTO> getIps() {
        return ips;
    }

    public void setIps(List<IpsDTO> ips) {
        this.ips = ips;
    }

    public static class IpsDTO {
        private String ip;
        private int rtt;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getRtt() {
            return rtt;
        }

        public void setRtt(int rtt) {
            this.rtt = rtt;
        }
    }
}
