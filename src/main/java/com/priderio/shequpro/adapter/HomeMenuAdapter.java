/*
 * Shows home menu entries as tiles from item_home_menu, each with a name, an icon and a reminder
 * badge. The icon is a drawable resource id taken from the bean and given to a circular image
 * view. The badge's visibility follows the bean's isRemind flag. Tapping a tile sends the view and
 * its position to the listener set through setMyOnItemClickListener. The adapter reads the
 * caller's list by reference, so that list's size and order decide the tiles.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.HomeMenuBean;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HomeMenuBean> list;
    /**
     * Null until set. The tap handler checks it at click time, so tiles tapped before a listener
     * is set do nothing.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public HomeMenuAdapter(Context context, List<HomeMenuBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false);
        return new HomeMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // All three views are set on every bind, so a recycled tile never shows the previous
        // entry's name, icon or badge.
        if (holder instanceof HomeMenuViewHolder) {

            ((HomeMenuViewHolder) holder).tv_home_menu_title.setText(list.get(position).getMenu_name());
            ((HomeMenuViewHolder) holder).iv_home_menu_remind.setVisibility(list.get(position).isRemind() ? View.VISIBLE : View.GONE);
            ((HomeMenuViewHolder) holder).iv_home_menu_icon.setImageResource(list.get(position).getIcon());

            // Replaces any listener from the tile's previous entry and reports the position
            // captured at this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onMyItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class HomeMenuViewHolder extends RecyclerView.ViewHolder {
        /**
         * The circular icon view comes from the imported UI kit, and the layout must declare that
         * type under iv_home_menu_icon.
         */
        private final CircleImageView iv_home_menu_icon;
        private final ImageView iv_home_menu_remind;
        private final TextView tv_home_menu_title;

        public HomeMenuViewHolder(@NonNull View view) {
            super(view);
            iv_home_menu_icon = view.findViewById(R.id.iv_home_menu_icon);
            iv_home_menu_remind = view.findViewById(R.id.iv_home_menu_remind);
            tv_home_menu_title = view.findViewById(R.id.tv_home_menu_title);
        }
    }
}
