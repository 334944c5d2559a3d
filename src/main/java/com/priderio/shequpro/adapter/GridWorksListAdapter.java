/*
 * Shows grid task beans as rows from item_grid_works_list, each with a title, a type label, a
 * creation time and a completion indicator. The type codes "0", "1" and "2" choose the
 * questionnaire, grid notification and data collection strings from the app resources. The
 * completion area shows either a finished marker or the unfinished count followed by a fixed
 * suffix, chosen by whether un_finish_count is empty. Taps are sent to the optional item click
 * listener with the row's position. The list reference passed to the constructor is kept and read
 * on every bind and count.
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
import com.priderio.shequpro.bean.GridWorksListBean;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class GridWorksListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list given by the caller, not a copy. Changes to it must be followed by a notify call on
     * this adapter.
     */
    private List<GridWorksListBean> list;
    /**
     * Null until set; the click handler checks it when the tap happens, not when the row is bound.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public GridWorksListAdapter(Context context, List<GridWorksListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_works_list, parent, false);
        return new GridWorksListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GridWorksListViewHolder) {

            // Replaces the previous item's listener on the reused row view and captures this
            // bind's position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onMyItemClick(v, position);
                    }
                }
            });

            ((GridWorksListViewHolder) holder).tv_works_list_title.setText(list.get(position).getTitle());

            // Any value other than "0", "1" and "2" leaves the previous item's label in place.
            String type = list.get(position).getType();
            // The empty check also guards against null before equals is called.
            if (!TextUtils.isEmpty(type)) {
                // The three checks are separate ifs, but a string can equal only one of "0", "1"
                // and "2", so at most one label is written per bind.
                if (type.equals("0")) {
                    ((GridWorksListViewHolder) holder).tv_works_list_type.setText(context.getResources().getString(R.string.questionnaire_investigation));
                }
                if (type.equals("1")) {
                    ((GridWorksListViewHolder) holder).tv_works_list_type.setText(context.getResources().getString(R.string.grid_notification));
                }
                if (type.equals("2")) {
                    ((GridWorksListViewHolder) holder).tv_works_list_type.setText(context.getResources().getString(R.string.data_collection));
                }
            }

            ((GridWorksListViewHolder) holder).tv_works_list_date.setText(list.get(position).getCreate_time());

            // The count is kept as text and used as it arrives, without being parsed as a number.
            String un_finish_count = list.get(position).getUn_finish_count();
            // Both branches set the visibility of both views, so a recycled row never keeps the
            // indicator of its earlier item. For example, null or "" shows the finished marker,
            // while "3" hides it and shows "3" followed by the suffix.
            if (TextUtils.isEmpty(un_finish_count)) {
                ((GridWorksListViewHolder) holder).tv_works_list_finish.setVisibility(View.VISIBLE);
                ((GridWorksListViewHolder) holder).tv_works_list_unfinish_count.setVisibility(View.GONE);
            } else {
                ((GridWorksListViewHolder) holder).tv_works_list_finish.setVisibility(View.GONE);
                ((GridWorksListViewHolder) holder).tv_works_list_unfinish_count.setVisibility(View.VISIBLE);
                ((GridWorksListViewHolder) holder).tv_works_list_unfinish_count.setText(un_finish_count + "人未完成");
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the row's child views once per inflated layout. onBindViewHolder uses the title,
     * type, date, count and finished views.
     */
    public class GridWorksListViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_works_list_title;
        private final TextView tv_works_list_content;
        private final TextView tv_works_list_type;
        private final TextView tv_works_list_date;
        private final TextView tv_works_list_unfinish_count;
        private final TextView tv_works_list_finish;

        public GridWorksListViewHolder(@NonNull View view) {
            super(view);
            tv_works_list_title = view.findViewById(R.id.tv_works_list_title);
            tv_works_list_content = view.findViewById(R.id.tv_works_list_content);
            tv_works_list_type = view.findViewById(R.id.tv_works_list_type);
            tv_works_list_date = view.findViewById(R.id.tv_works_list_date);
            tv_works_list_unfinish_count = view.findViewById(R.id.tv_works_list_unfinish_count);
            tv_works_list_finish = view.findViewById(R.id.tv_works_list_finish);
        }
    }
}
