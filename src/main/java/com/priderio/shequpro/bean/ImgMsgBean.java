/*
 * Holds an image chat message: a format number, a UUID and a list of image variants. Each variant
 * records its type, size, width, height and URL, so a caller picks the entry it needs from the
 * list.
 */
package com.priderio.shequpro.bean;

import java.util.List;

public class ImgMsgBean {

    /**
     * ImageFormat is a boxed Integer, so it is null when absent, and unboxing it into an int then
     * throws NullPointerException.
     */
    private Integer ImageFormat;
    private String UUID;
    private List<ImageInfoArrayBean> ImageInfoArray;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uuid) {
        UUID = uuid;
    }

    public Integer getImageFormat() {
        return ImageFormat;
    }

    public void setImageFormat(Integer imageFormat) {
        ImageFormat = imageFormat;
    }

    public List<ImageInfoArrayBean> getImageInfoArray() {
        return ImageInfoArray;
    }

    public void setImageInfoArray(List<ImageInfoArrayBean> imageInfoArray) {
        ImageInfoArray = imageInfoArray;
    }

    /**
     * The same fields appear in MsgContentBean's nested class, but there they are ints; the two
     * nested types are distinct and cannot be used in each other's place.
     */
    public static class ImageInfoArrayBean {

        /**
         * Every number here is a boxed Integer, so each may be null, and arithmetic on width times
         * height would throw if either is missing.
         */
        private Integer Type;
        private Integer Size;
        private Integer Width;
        private Integer Height;
        private String URL;

        public Integer getType() {
            return Type;
        }

        public void setType(Integer type) {
            Type = type;
        }

        public Integer getSize() {
            return Size;
        }

        public void setSize(Integer size) {
            Size = size;
        }

        public Integer getWidth() {
            return Width;
        }

        public void setWidth(Integer width) {
            Width = width;
        }

        public Integer getHeight() {
            return Height;
        }

        public void setHeight(Integer height) {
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
