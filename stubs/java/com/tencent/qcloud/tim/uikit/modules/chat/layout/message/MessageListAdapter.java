// Stand-in for Tencent TUIKit's MessageListAdapter: shows MessageInfo rows as left (peer) and right
// (own) bubbles with an avatar; text and custom messages as text, images with Glide.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.Holder> {
    private final MessageLayout layout;
    private final List<MessageInfo> items = new ArrayList<>();

    public MessageListAdapter(MessageLayout layout) {
        this.layout = layout;
    }

    /** Adds the rows and keeps the list in the order sent: by time, then by the IM sequence within a second. */
    public boolean addMessageInfoList(List<MessageInfo> list) {
        items.addAll(list);
        Collections.sort(items, Comparator.comparingLong(MessageInfo::getMsgTime)
                .thenComparingLong(m -> m.getTimMessage() == null ? 0 : m.getTimMessage().getSeq()));
        notifyDataSetChanged();
        return true;
    }

    public void addMessageInfo(MessageInfo info) {
        items.add(info);
        notifyItemInserted(items.size() - 1);
        layout.scrollToPosition(items.size() - 1);
    }

    public void updateMessageInfo(MessageInfo info) {
        notifyItemChanged(items.indexOf(info));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public MessageInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MessageInfo info = items.get(position);
        V2TIMMessage msg = info.getTimMessage();
        float dp = layout.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * dp);
        holder.row.removeAllViews();
        holder.row.setPadding(pad, pad, pad, pad);
        holder.row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);

        holder.avatar.setImageResource(layout.avatarRes);
        holder.avatar.setBackgroundColor(layout.avatarRes == 0 ? 0xFFCCCCCC : 0);
        int radius = (int) (layout.avatarRadius * dp);
        holder.avatar.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        holder.avatar.setClipToOutline(radius > 0);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                (int) (layout.avatarSize[0] * dp), (int) (layout.avatarSize[1] * dp));

        // Only image messages get their own view here, and sound, video and file messages show the
        // custom label, unlike TUIKit, which draws a row for each.
        View content;
        if (msg != null && msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            Glide.with(holder.image.getContext()).load(msg.getImageElem().getPath()).into(holder.image);
            content = holder.image;
        } else {
            holder.text.setText(msg == null ? "" : MessageInfoUtil.getDisplayText(msg));
            holder.text.setTextSize(layout.fontSize);
            holder.text.setTextColor(info.isSelf() ? layout.rightFontColor : layout.leftFontColor);
            Drawable bubble = info.isSelf() ? layout.rightBubble : layout.leftBubble;
            holder.text.setBackground(bubble == null || bubble.getConstantState() == null ? bubble
                    : bubble.getConstantState().newDrawable().mutate());
            holder.text.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
            content = holder.text;
        }
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(pad, 0, pad, 0);
        if (info.isSelf()) {
            holder.row.addView(content, contentParams);
            holder.row.addView(holder.avatar, avatarParams);
        } else {
            holder.row.addView(holder.avatar, avatarParams);
            holder.row.addView(content, contentParams);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final ImageView avatar;
        final TextView text;
        final ImageView image;

        Holder(LinearLayout row) {
            super(row);
            this.row = row;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new ImageView(row.getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            text = new TextView(row.getContext());
            image = new ImageView(row.getContext());
            image.setAdjustViewBounds(true);
            image.setMaxWidth((int) (160 * row.getResources().getDisplayMetrics().density));
            image.setMaxHeight((int) (160 * row.getResources().getDisplayMetrics().density));
        }
    }
}
