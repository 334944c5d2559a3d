/*
 * Holds the custom-message payload of a chat message: a description, an extra tag, a data string
 * and a sound field.
 */
package com.priderio.shequpro.bean;

public class IMCustomMsgBean {

    /**
     * Desc : 医生咨询
     * Sound :
     * Ext : 问题咨询
     * Data : {"state":1,"id":6}
     */

    private String Desc;
    /**
     * Data keeps the nested object from the sample above as one raw string; nothing here parses it
     * into fields.
     */
    private String Ext;
    private String Data;
    private String Sound;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getExt() {
        return Ext;
    }

    public void setExt(String ext) {
        Ext = ext;
    }

    public String getSound() {
        return Sound;
    }

    public void setSound(String sound) {
        Sound = sound;
    }

}
