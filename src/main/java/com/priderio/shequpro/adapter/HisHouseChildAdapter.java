/*
 * Renders the houses of one group as numbered rows, each showing an address title, a resident
 * count, a house state label and an optional default tag. The address text and state text come
 * from MyTextUtil helpers that take the bean's address and house_status. Taps on the delete view
 * and on the whole row both go to one listener with the same position. The listener can only tell
 * the two apart by the View argument. getItemId returns the position itself, which makes the ids
 * usable when the owning list turns on stable ids.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.HouseInfoBean;
import com.priderio.shequpro.utils.MyTextUtil;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class HisHouseChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list of houses, kept by reference and read on every bind and count.
     */
    private List<HouseInfoBean> list;
    /**
     * Null until setMyOnItemClickListener is called. Both click handlers check it at tap time, so
     * taps before that are dropped.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public HisHouseChildAdapter(Context context, List<HouseInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_his_house_child, parent, false);
        return new HisHouseChildViewHlder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The row number is the address string with position + 1 appended, so the first row shows
        // it followed by 1 and the fourth by 4.
        if (holder instanceof HisHouseChildViewHlder) {
            ((HisHouseChildViewHlder) holder).tv_his_house_child_no.setText(context.getResources().getString(R.string.address)+(position+1));
            ((HisHouseChildViewHlder) holder).tv_his_house_live_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view, here the delete view, is passed on so the receiver can
                    // tell this tap from a tap on the whole row. Both report the same position.
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onMyItemClick(v, position);
                    }
                }
            });
            ((HisHouseChildViewHlder) holder).ll_his_house_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onMyItemClick(v, position);
                    }
                }
            });

            // A null address, or an address for which MyTextUtil returns empty text, leaves the
            // recycled row's old address text in place.
            AddressBean address = list.get(position).getAddress();
            if (address != null) {
                String addressTitle = MyTextUtil.getAddressTitle(address);
                if (!TextUtils.isEmpty(addressTitle)) {
                    ((HisHouseChildViewHlder) holder).tv_his_house_add.setText(addressTitle);
                }
            }

            // The resident count is shown as received, with a fixed suffix appended. For example
            // "3" becomes "3" plus the suffix, while empty text leaves the old value.
            String people = list.get(position).getPeople();
            if (!TextUtils.isEmpty(people)) {
                ((HisHouseChildViewHlder) holder).tv_his_house_live_people.setText(people + "人");
            }

            ((HisHouseChildViewHlder) holder).tv_his_house_live_state.setText(MyTextUtil.getHouseStateTitle(list.get(position).getHouse_status()));

            // Only the exact string "1" shows the default tag. Null, empty and any other value
            // hide it, and the isEmpty check runs first so equals is never called on null.
            String is_default = list.get(position).getIs_default();
            if (!TextUtils.isEmpty(is_default) && is_default.equals("1")) {
                ((HisHouseChildViewHlder) holder).tv_his_house_child_default_tag.setVisibility(View.VISIBLE);
            } else {
                ((HisHouseChildViewHlder) holder).tv_his_house_child_default_tag.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The id is simply the adapter position. An item's id therefore changes whenever items before
     * it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's container, labels and delete view, each found once when the row is inflated.
     */
    public class HisHouseChildViewHlder extends RecyclerView.ViewHolder {
        private final LinearLayout ll_his_house_all;
        private final TextView tv_his_house_child_no;
        private final TextView tv_his_house_child_default_tag;
        private final TextView tv_his_house_add;
        private final TextView tv_his_house_live_people;
        private final TextView tv_his_house_live_state;
        private final TextView tv_his_house_live_del;

        public HisHouseChildViewHlder(@NonNull View view) {
            super(view);
            ll_his_house_all = view.findViewById(R.id.ll_his_house_all);
            tv_his_house_child_no = view.findViewById(R.id.tv_his_house_child_no);
            tv_his_house_child_default_tag = view.findViewById(R.id.tv_his_house_child_default_tag);
            tv_his_house_add = view.findViewById(R.id.tv_his_house_add);
            tv_his_house_live_people = view.findViewById(R.id.tv_his_house_live_people);
            tv_his_house_live_state = view.findViewById(R.id.tv_his_house_live_state);
            // This field is found under the txt_delete id rather than an id following the
            // tv_his_house pattern, so the layout must define txt_delete.
            tv_his_house_live_del = view.findViewById(R.id.txt_delete);
        }
    }
}
