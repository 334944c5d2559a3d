// Stand-in for Tencent TUIKit's MessageLayout: the chat's message list (a RecyclerView) with its
// avatar and bubble style; scrolling to the top asks the load-more handler for older messages.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MessageLayout extends RecyclerView {
    int avatarRadius;
    int[] avatarSize = {40, 40};
    int avatarRes;
    Drawable rightBubble;
    Drawable leftBubble;
    int fontSize = 15;
    int rightFontColor = Color.BLACK;
    int leftFontColor = Color.BLACK;
    private OnLoadMoreHandler loadMoreHandler;

    public interface OnLoadMoreHandler {
        void loadMore();
    }

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state == SCROLL_STATE_IDLE && !canScrollVertically(-1) && loadMoreHandler != null) {
                    loadMoreHandler.loadMore();
                }
            }
        });
    }

    public OnLoadMoreHandler getLoadMoreHandler() {
        return loadMoreHandler;
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
        refresh();
    }

    public void setAvatarSize(int[] size) {
        avatarSize = size;
        refresh();
    }

    public void setAvatar(int resId) {
        avatarRes = resId;
        refresh();
    }

    public void setRightBubble(Drawable bubble) {
        rightBubble = bubble;
        refresh();
    }

    public void setLeftBubble(Drawable bubble) {
        leftBubble = bubble;
        refresh();
    }

    public void setChatContextFontSize(int size) {
        fontSize = size;
        refresh();
    }

    public void setRightChatContentFontColor(int color) {
        rightFontColor = color;
        refresh();
    }

    public void setLeftChatContentFontColor(int color) {
        leftFontColor = color;
        refresh();
    }

    private void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
