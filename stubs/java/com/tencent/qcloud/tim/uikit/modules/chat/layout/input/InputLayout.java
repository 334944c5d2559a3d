// Stand-in for Tencent TUIKit's InputLayout: a text box with "+" and send buttons under the chat;
// "+" shows the panel fragment set by replaceMoreInput; startVideoCall sends the peer a call
// invitation custom message.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.Random;

public class InputLayout extends LinearLayout {
    private final IChatLayout chatLayout;
    private final EditText input;
    private final Button moreButton;
    private final FrameLayout morePanel;
    private BaseInputFragment moreFragment;

    public InputLayout(Context context, IChatLayout chatLayout) {
        super(context);
        this.chatLayout = chatLayout;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        morePanel = new FrameLayout(context);
        morePanel.setId(View.generateViewId());
        morePanel.setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("请输入消息");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        moreButton = new Button(context);
        moreButton.setText("+");
        moreButton.setVisibility(GONE);
        moreButton.setOnClickListener(v -> {
            if (morePanel.getVisibility() == VISIBLE) {
                morePanel.setVisibility(GONE);
            } else {
                showMore();
            }
        });
        bar.addView(moreButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                chatLayout.sendMessage(MessageInfoUtil.buildTextMessage(text), false);
                input.setText("");
            }
        });
        bar.addView(send, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(morePanel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    // The stand-in offers no voice, emoji, file or video-record input, so these have nothing to hide.
    public void disableAudioInput(boolean disable) {
    }

    public void disableEmojiInput(boolean disable) {
    }

    public void disableSendFileAction(boolean disable) {
    }

    public void disableVideoRecordAction(boolean disable) {
    }

    public void replaceMoreInput(BaseInputFragment fragment) {
        moreFragment = fragment;
        moreButton.setVisibility(fragment == null ? GONE : VISIBLE);
        if (morePanel.getVisibility() == VISIBLE) {
            showMore();
        }
    }

    private void showMore() {
        Context c = getContext();
        while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (moreFragment == null || !(c instanceof FragmentActivity)) {
            return;
        }
        ((FragmentActivity) c).getSupportFragmentManager().beginTransaction()
                .replace(morePanel.getId(), moreFragment).commitAllowingStateLoss();
        morePanel.setVisibility(VISIBLE);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
        morePanel.setVisibility(GONE);
    }

    public void startVideoCall() {
        JsonObject call = new JsonObject();
        call.addProperty("room_id", new Random().nextInt(900000) + 100000);
        call.addProperty("call_type", 2);
        JsonObject invite = new JsonObject();
        invite.addProperty("businessID", "av_call");
        invite.addProperty("actionType", 1);
        invite.addProperty("inviter", V2TIMManager.getInstance().getLoginUser());
        invite.addProperty("data", call.toString());
        chatLayout.sendMessage(MessageInfoUtil.buildCustomMessage(invite.toString()), false);
        hideSoftInput();
    }
}
