package com.priderio.shequpro.retrofithttp;

/**
 * The reply envelope {"code":..,"msg":..,"data":..}, parsed with fastjson; data is kept as JSON
 * text.
 */
public class ResultBean {
    /**
     * A reply without "code" leaves it 0.
     */
    private int code;
    private String msg;
    /**
     * Callers parse this text again into their own types; it stays null when the reply has no
     * "data".
     */
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
