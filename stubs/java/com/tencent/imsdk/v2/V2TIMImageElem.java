// Stand-in for Tencent IM SDK V2TIMImageElem: a local path before sending, the server URL after.
package com.tencent.imsdk.v2;

public class V2TIMImageElem {
    String path;

    public String getPath() {
        return path;
    }
}
