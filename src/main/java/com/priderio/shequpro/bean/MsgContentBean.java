/*
 * Holds the body of a chat message in one shape that covers text, image and custom messages
 * together. Its fields combine those of TextMsgBean, ImgMsgBean and IMCustomMsgBean, so a caller
 * reads whichever fields suit the message kind and leaves the rest null or zero.
 */
package com.priderio.shequpro.bean;

import java.util.List;

public class MsgContentBean {

    private String Desc;
    /**
     * ImageFormat is a primitive int, so it reads 0 when never set and a missing value cannot be
     * told apart from a real 0, unlike the Integer field in ImgMsgBean.
     */
    private int ImageFormat;
    private String UUID;
    private List<ImageInfoArrayBean> ImageInfoArray;
    private String Data;
    private String Ext;
    private String Sound;
    /**
     * Text is the only field a text message fills; the image and custom fields remain null or 0
     * for it.
     */
    private String Text;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uuid) {
        UUID = uuid;
    }

    public int getImageFormat() {
        return ImageFormat;
    }

    public void setImageFormat(int imageFormat) {
        ImageFormat = imageFormat;
    }

    public List<ImageInfoArrayBean> getImageInfoArray() {
        return ImageInfoArray;
    }

    public void setImageInfoArray(List<ImageInfoArrayBean> imageInfoArray) {
        ImageInfoArray = imageInfoArray;
    }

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

    /**
     * This nested class uses primitive ints, so absent sizes read as 0 instead of null; width
     * times height is then 0 rather than an exception.
     */
    public static class ImageInfoArrayBean {

        private int Type;
        private int Size;
        private int Width;
        private int Height;
        /**
         * URL is the only reference field in each entry and stays null when not set.
         */
        private String URL;

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public int getSize() {
            return Size;
        }

        public void setSize(int size) {
            Size = size;
        }

        public int getWidth() {
            return Width;
        }

        public void setWidth(int width) {
            Width = width;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int height) {
            Height = height;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }
    }
}
