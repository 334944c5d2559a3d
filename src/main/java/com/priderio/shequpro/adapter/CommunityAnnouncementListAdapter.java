/*
 * Binds a list of announcement beans to rows inflated from item_announcement_list, showing each
 * item's title, creation time and the name of the street it belongs to. The adapter stores the
 * caller's list reference rather than a copy, so getItemCount and onBindViewHolder read whatever
 * that list holds at the moment they run. The caller must send RecyclerView change notifications
 * after editing the list. A tap on a row goes to the listener set through
 * setMyOnItemClickListener, together with the row's position.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.CommunityAnnouncementBean;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class CommunityAnnouncementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself. Editing it without notifying the adapter leaves the counts
     * RecyclerView knows out of step with getItemCount.
     */
    private List<CommunityAnnouncementBean> list;
    /**
     * Stays null until the setter is called; taps are then ignored. The field is read when a tap
     * happens, so a listener set after rows are bound still receives their clicks.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public CommunityAnnouncementListAdapter(Context context, List<CommunityAnnouncementBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_announcement_list, parent, false);
        return new CommunityAnnouncementListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CommunityAnnouncementListViewHolder) {
            // Each bind replaces the click listener left by the holder's previous item. The
            // position captured here is the one this row had when it was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onMyItemClick(v, position);
                    }
                }
            });

            String title = list.get(position).getTitle();
            // An empty or null title skips the write, so a recycled holder keeps the title text of
            // the item it showed before.
            if (!TextUtils.isEmpty(title)) {
                ((CommunityAnnouncementListViewHolder) holder).tv_title.setText(title);
            }

            String create_time = list.get(position).getCreate_time();
            if (!TextUtils.isEmpty(create_time)) {
                ((CommunityAnnouncementListViewHolder) holder).tv_date.setText(create_time);
            }

            CommunityAnnouncementBean.BelongStreetBean street = list.get(position).getBelongStreet();
            // A null street gives a null name, which TextUtils.isEmpty treats as empty, so the
            // address field is left untouched instead of throwing.
            String name = street != null ? street.getName() : null;
            if (!TextUtils.isEmpty(name)) {
                ((CommunityAnnouncementListViewHolder) holder).tv_address.setText(name);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up each child view once, when the row is inflated, so binding only sets text and does
     * not search the view tree again.
     */
    public class CommunityAnnouncementListViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_content;
        private final TextView tv_identity;
        private final TextView tv_date;
        private final TextView tv_address;

        public CommunityAnnouncementListViewHolder(@NonNull View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_identity = view.findViewById(R.id.tv_identity);
            tv_date = view.findViewById(R.id.tv_date);
            tv_address = view.findViewById(R.id.tv_address);
        }
    }
}
