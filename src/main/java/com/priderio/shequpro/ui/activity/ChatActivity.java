/*
 * Opens a chat in a ChatFragment, starting either from a tapped offline push parsed by
 * OfflineMessageDispatcher or from a ChatInfo in the "chatInfo" extra. The fragment receives the
 * same extras and is added only when the IM SDK reports a logged-in status. Constants.CHAT_ID
 * holds the open conversation's id while the screen is resumed and is cleared on pause and
 * destroy. doBusiness also clears notifications.
 */
package com.priderio.shequpro.ui.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.push.OfflineMessageDispatcher;
import com.priderio.shequpro.ui.fragment.ChatFragment;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;

public class ChatActivity extends BaseActivity {
    private String TAG = "ChatActivity";
    private RelativeLayout top_status_bar_rl;
    private ChatInfo mChatInfo;
    private ChatFragment mChatFragment;

    @Override
    public int bindLayout() {
        return R.layout.activity_chat;
    }

    @Override
    public void initData(Bundle bundle) {
        chat(getIntent());
    }

    private void chat(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A push wins over the extra. Its chat type and sender build a new ChatInfo, which is
        // written back under "chatInfo" so the fragment reads it the same way as on a normal
        // launch.
        OfflineMessageBean bean = OfflineMessageDispatcher.parseOfflineMessage(intent);
        if (bean != null) {
            mChatInfo = new ChatInfo();
            mChatInfo.setType(bean.chatType);
            mChatInfo.setId(bean.sender);
            extras.putSerializable("chatInfo", mChatInfo);
            Log.i(TAG, "offline mChatInfo: " + mChatInfo);
        } else {
            mChatInfo = (ChatInfo) extras.getSerializable("chatInfo");
            // Without a push or a chatInfo extra, no fragment is added and CHAT_ID is never set.
            if (mChatInfo == null) {
                return;
            }
        }

        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        // When not logged in, mChatInfo is still set, so onResume still writes CHAT_ID even though
        // no chat is shown.
        if (loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            mChatFragment = new ChatFragment();
            mChatFragment.setArguments(extras);
            // commitAllowingStateLoss lets the replace go through even if the activity's state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view,
                    mChatFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void doBusiness() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only those for this
            // conversation.
            notificationManager.cancelAll();
        }
        top_status_bar_rl = fvbi(R.id.top_status_bar_rl);
        setTopUI();
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {

    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mChatInfo != null) {
            Constants.CHAT_ID = mChatInfo.getId();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so the id stays set only while this screen is in the foreground.
        Constants.CHAT_ID = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.CHAT_ID = "";
    }
}
