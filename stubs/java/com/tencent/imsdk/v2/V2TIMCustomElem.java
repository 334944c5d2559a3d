// Stand-in for Tencent IM SDK V2TIMCustomElem: the payload of a custom message.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    byte[] data;
    String description = "";
    String extension = "";

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }
}
