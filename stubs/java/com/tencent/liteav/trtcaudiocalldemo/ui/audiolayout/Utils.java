// Stand-in for the TRTC audio-call demo's Utils class: the app only names the class (for a log tag).
package com.tencent.liteav.trtcaudiocalldemo.ui.audiolayout;

public class Utils {
}
