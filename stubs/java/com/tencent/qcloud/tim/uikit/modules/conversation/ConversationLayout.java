// Stand-in for Tencent TUIKit's ConversationLayout: only named as a field type by the app.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.widget.LinearLayout;

public class ConversationLayout extends LinearLayout {
    public ConversationLayout(Context context) {
        super(context);
    }
}
