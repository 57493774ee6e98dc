package net.zenlevik.isecsp.bean;

/**
 * Common reply: code and message. JSON keys are the field names.
 */
public class CommonBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
