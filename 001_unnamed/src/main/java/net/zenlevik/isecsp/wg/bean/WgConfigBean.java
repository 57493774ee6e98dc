/*
 * Holds a list of wg entries along with two integers, number and selectPosition. Each WgDTO in the
 * list carries an ip, port, public key, description, name and an init integer. Nothing here ties
 * number or selectPosition to the list size, so callers must keep them consistent.
 */
package net.zenlevik.isecsp.wg.bean;

import java.util.List;

public class WgConfigBean {

    /**
     * number : Number
     * selectPosition : Number
     * wg : WgDTO[]
     */

    private int number = 0;
    private int selectPosition = 0;
    private List<WgDTO> wg;

    public int getNumber() {
        return number;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public List<WgDTO> getWg() {
        return wg;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setWg(List<WgDTO> wg) {
        this.wg = wg;
    }

    /**
     * A single wg entry: port and init are primitive ints that read 0 until set, while the strings
     * stay null.
     */
    public static class WgDTO {

        /**
         * init : Number
         * ip : String
         * port : Number
         * pub_key : String
         * wg_desc : String
         * wg_name : String
         */

        private int init;
        private String ip;
        private int port;
        private String pub_key;
        private String wg_desc;
        private String wg_name;

        public int getInit() {
            return init;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        public String getPub_key() {
            return pub_key;
        }

        public String getWg_desc() {
            return wg_desc;
        }

        public String getWg_name() {
            return wg_name;
        }

        public void setInit(int init) {
            this.init = init;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setPub_key(String pub_key) {
            this.pub_key = pub_key;
        }

        public void setWg_desc(String wg_desc) {
            this.wg_desc = wg_desc;
        }

        public void setWg_name(String wg_name) {
            this.wg_name = wg_name;
        }
    }
}
