/*
 * Plain data holder for a VPN node login reply. The top level carries status, error, site and
 * token fields plus a list of AaaMethodDTO entries, and each of those may carry its own list of
 * MultiStepsDTO steps. Every field is private and reached through an unchecked getter and setter,
 * so values come back exactly as set. Until a setter runs, int fields read 0 and String and List
 * fields read null.
 */
package net.zenlevik.isecsp.bean;

import java.util.List;

/**
 * @Description:VPN NODE 登录信息
 */

public class VpnLoginInfoBean
{

    /**
     * Defaults to 0 when never set, so a reader cannot tell an explicit 0 from a missing value.
     */
    private int error;
    private int dev_type;
    private String vsite;
    private String access_token;
    /**
     * Nothing in this class keeps this count in step with the size of aaa_method; the two can
     * disagree and callers should rely on the list itself.
     */
    private int aaa_method_num;
    /**
     * Stored as a plain int with no range check; if used as a position in aaa_method, the caller
     * must check it against the list size first, since an unset value of 0 on an empty or null
     * list has no entry.
     */
    private int def_method_idx;
    private int rank_on;
    private int rank_method_idx;
    /**
     * Paired with err_msg below; the field name is kept exactly as written, because getters and
     * setters are derived from it and any by-name mapping depends on it.
     */
    private int err_msd_id;
    private String err_msg;
    private String aaa_twodimen_token;
    private List<AaaMethodDTO> aaa_method;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getVsite() {
        return vsite;
    }

    public void setVsite(String vsite) {
        this.vsite = vsite;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getAaa_method_num() {
        return aaa_method_num;
    }

    public void setAaa_method_num(int aaa_method_num) {
        this.aaa_method_num = aaa_method_num;
    }

    public int getDef_method_idx() {
        return def_method_idx;
    }

    public void setDef_method_idx(int def_method_idx) {
        this.def_method_idx = def_method_idx;
    }

    public int getRank_on() {
        return rank_on;
    }

    public void setRank_on(int rank_on) {
        this.rank_on = rank_on;
    }

    public int getRank_method_idx() {
        return rank_method_idx;
    }

    public void setRank_method_idx(int rank_method_idx) {
        this.rank_method_idx = rank_method_idx;
    }

    public int getErr_msd_id() {
        return err_msd_id;
    }

    public void setErr_msd_id(int err_msd_id) {
        this.err_msd_id = err_msd_id;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getAaa_twodimen_token() {
        return aaa_twodimen_token;
    }

    public void setAaa_twodimen_token(String aaa_twodimen_token) {
        this.aaa_twodimen_token = aaa_twodimen_token;
    }

    /**
     * Returns the stored list reference itself, so changes made through the returned list show up
     * in this bean.
     */
    public List<AaaMethodDTO> getAaa_method() {
        return aaa_method;
    }

    public void setAaa_method(List<AaaMethodDTO> aaa_method) {
        this.aaa_method = aaa_method;
    }

    /**
     * One entry of aaa_method, holding server, description, certificate and URL fields, with an
     * optional nested list of steps in multi_steps.
     */
    public static class AaaMethodDTO {
        private int type;
        private String name;
        private int authmode;
        private int action;
        private String server;
        private String server_desc;
        private String desc;
        private String cert_id_value;
        private int cert_id_type;
        private int rank;
        /**
         * Like aaa_method_num, this count is not tied to multi_steps by any code here.
         */
        private int multi_step_num;
        /**
         * Null until setMulti_steps runs; an empty list and a missing list are distinct states
         * that callers must handle separately.
         */
        private List<MultiStepsDTO> multi_steps;
        private String vcode_url;
        private String sms_url;
        private int http_type;
        private int forget_pass;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAuthmode() {
            return authmode;
        }

        public void setAuthmode(int authmode) {
            this.authmode = authmode;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String getServer_desc() {
            return server_desc;
        }

        public void setServer_desc(String server_desc) {
            this.server_desc = server_desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCert_id_value() {
            return cert_id_value;
        }

        public void setCert_id_value(String cert_id_value) {
            this.cert_id_value = cert_id_value;
        }

        public int getCert_id_type() {
            return cert_id_type;
        }

        public void setCert_id_type(int cert_id_type) {
            this.cert_id_type = cert_id_type;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getMulti_step_num() {
            return multi_step_num;
        }

        public void setMulti_step_num(int multi_step_num) {
            this.multi_step_num = multi_step_num;
        }

        public List<MultiStepsDTO> getMulti_steps() {
            return multi_steps;
        }

        public void setMulti_steps(List<MultiStepsDTO> multi_steps) {
            this.multi_steps = multi_steps;
        }

        public String getVcode_url() {
            return vcode_url;
        }

        public void setVcode_url(String vcode_url) {
            this.vcode_url = vcode_url;
        }

        public String getSms_url() {
            return sms_url;
        }

        public void setSms_url(String sms_url) {
            this.sms_url = sms_url;
        }

        public int getHttp_type() {
            return http_type;
        }

        public void setHttp_type(int http_type) {
            this.http_type = http_type;
        }

        public int getForget_pass() {
            return forget_pass;
        }

        public void setForget_pass(int forget_pass) {
            this.forget_pass = forget_pass;
        }

        /**
         * One step inside multi_steps, repeating the type, server, server_desc and action fields
         * of its parent with no further nesting.
         */
        public static class MultiStepsDTO {
            private int type;
            private String server;
            private String server_desc;
            private int action;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getServer() {
                return server;
            }

            public void setServer(String server) {
                this.server = server;
            }

            public String getServer_desc() {
                return server_desc;
            }

            public void setServer_desc(String server_desc) {
                this.server_desc = server_desc;
            }

            public int getAction() {
                return action;
            }

            public void setAction(int action) {
                this.action = action;
            }
        }
    }
}
