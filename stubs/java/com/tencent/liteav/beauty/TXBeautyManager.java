// Stand-in for Tencent LiteAV TXBeautyManager: keeps the beauty settings (the stand-in has no video).
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public static final int TXBeautyStyleNature = 1;
    private int style;
    private float beautyLevel;
    private float whitenessLevel;

    public void setBeautyStyle(int beautyStyle) {
        style = beautyStyle;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }
}
