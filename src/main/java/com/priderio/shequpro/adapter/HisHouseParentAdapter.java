/*
 * Shows houses grouped into parent rows: each row has a title from village_name, a bracelet image
 * and a nested list of that group's houses. Every bind builds a fresh HisHouseChildAdapter over
 * the group's getList() and a LinearLayoutManager that refuses vertical scrolling. Those are
 * attached to the row's nested SlideRecyclerView with stable ids on and item animations off. Taps
 * inside the nested list are passed on as a MyOnItemChildClickListener call carrying both the
 * parent position and the child position. The caller's list reference is kept and read on each
 * bind and count.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.HisHouseListBean;
import com.priderio.shequpro.widget.MyOnItemChildClickListener;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.priderio.shequpro.widget.SlideRecyclerView;

import java.util.List;

public class HisHouseParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list of groups; each element's getList() feeds one nested child adapter.
     */
    private List<HisHouseListBean> list;
    /**
     * Read only when a child tap happens, so it can be set before or after rows are bound and
     * still receive clicks.
     */
    private MyOnItemChildClickListener myOnItemChildClickListener;

    public HisHouseParentAdapter(Context context, List<HisHouseListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setMyOnItemChildClickListener(MyOnItemChildClickListener myOnItemChildClickListener) {
        this.myOnItemChildClickListener = myOnItemChildClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_his_house_parent, parent, false);
        return new HisHouseParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HisHouseParentViewHolder) {
            // A new child adapter is created on every bind, so a recycled parent row never keeps
            // the previous group's house list.
            HisHouseChildAdapter hisHouseChildAdapter = new HisHouseChildAdapter(context, list.get(position).getList());
            // Turning off vertical scrolling in the nested layout manager leaves vertical drags to
            // the outer list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Combines the outer and inner positions. For example, a tap on the third house of the
            // second group arrives as position 1 and childpositon 2.
            hisHouseChildAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void onMyItemClick(View view, int childpositon) {
                    if (myOnItemChildClickListener != null) {
                        myOnItemChildClickListener.onMyChildClick(view, position, childpositon);
                    }
                }
            });

            ((HisHouseParentViewHolder) holder).rv_his_house_child_list.setLayoutManager(layoutManager);
            // Must run before setAdapter: RecyclerView rejects a change to stable ids once an
            // adapter has observers. The child's getItemId supplies the ids.
            hisHouseChildAdapter.setHasStableIds(true);
            ((HisHouseParentViewHolder) holder).rv_his_house_child_list.setAdapter(hisHouseChildAdapter);
            ((HisHouseParentViewHolder) holder).rv_his_house_child_list.setItemAnimator(null);

            // An empty village name leaves the recycled row's previous title in place.
            String village_name = list.get(position).getVillage_name();
            if (!TextUtils.isEmpty(village_name)){
                ((HisHouseParentViewHolder) holder).tv_his_house_title.setText(village_name);
            }

            // The bracelet image is shown only for the exact value "1" and hidden otherwise, so
            // both outcomes are reset on every bind.
            String bracelet = list.get(position).getBracelet();
            if (!TextUtils.isEmpty(bracelet) && bracelet.equals("1")){
                ((HisHouseParentViewHolder) holder).tv_his_house_bracelet.setVisibility(View.VISIBLE);
            } else {
                ((HisHouseParentViewHolder) holder).tv_his_house_bracelet.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class HisHouseParentViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_his_house_title;

        private final ImageView tv_his_house_bracelet;
        private final SlideRecyclerView rv_his_house_child_list;

        public HisHouseParentViewHolder(@NonNull View view) {
            super(view);
            tv_his_house_title = view.findViewById(R.id.tv_his_house_title);
            tv_his_house_bracelet = view.findViewById(R.id.tv_his_house_bracelet);
            rv_his_house_child_list = view.findViewById(R.id.rv_his_house_child_list);
        }
    }
}
