/*
 * Constants for IM message kinds: numeric codes for text and image, and element type names for
 * text, image and custom messages.
 */
package com.priderio.shequpro.utils;

public class MessageTypeBean {

    public static final int TEXT_MSG_TYPE = 1;
    public static final int IMG_MSG_TYPE = 3;

    public static final String TIMTextElem = "TIMTextElem";
    /**
     * 图片消息
     */
    public static final String TIMImageElem = "TIMImageElem";
    /**
     * 自定义消息
     */
    public static final String TIMCustomElem = "TIMCustomElem";
}
