// Stand-in for Tencent TUIKit's BaseInputFragment: a fragment shown in the input bar's "+" panel,
// knowing the chat it belongs to.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatLayout;

public class BaseInputFragment extends Fragment {
    private IChatLayout mChatLayout;

    public BaseInputFragment setChatLayout(IChatLayout layout) {
        mChatLayout = layout;
        return this;
    }

    public IChatLayout getChatLayout() {
        return mChatLayout;
    }
}
