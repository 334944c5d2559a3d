/*
 * Lists grid task beans as report rows from item_report_info, showing a title, the ct date text
 * and a state marker. The marker's visibility depends on the item's type. For type "2" it is
 * decided by data_id, and for types "0" and "1" by user_work_id. It is visible when that field is
 * empty or "0" and hidden otherwise. An empty type, or one outside those three codes, leaves the
 * marker as the previous item bound to this holder left it. Row taps report the row position to
 * the optional listener.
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

public class HisReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list, not a copy; every bind and getItemCount read it directly.
     */
    private List<GridWorksListBean> list;
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public HisReportListAdapter(Context context, List<GridWorksListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_report_info, parent, false);
        return new HisReportListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HisReportListViewHolder) {

            // The title and the ct date are written only when they are non-empty. Otherwise the
            // recycled row keeps the earlier item's text.
            String title = list.get(position).getTitle();
            if (!TextUtils.isEmpty(title)) {
                ((HisReportListViewHolder) holder).tv_report_title.setText(title);
            }

            String ct = list.get(position).getCt();
            if (!TextUtils.isEmpty(ct)) {
                ((HisReportListViewHolder) holder).tv_report_date.setText(ct);
            }

            String type = list.get(position).getType();
            if (!TextUtils.isEmpty(type)) {
                // Type "2" decides by data_id. For example, data_id "0" or empty shows the marker,
                // while "15" hides it.
                if (type.equals("2")) {
                    String data_id = list.get(position).getData_id();
                    if (TextUtils.isEmpty(data_id) || data_id.equals("0")) {
                        ((HisReportListViewHolder) holder).tv_report_state.setVisibility(View.VISIBLE);
                    } else {
                        ((HisReportListViewHolder) holder).tv_report_state.setVisibility(View.GONE);
                    }
                }

                // Types "1" and "0" apply the same rule to user_work_id instead of data_id.
                if (type.equals("1")) {
                    String user_work_id = list.get(position).getUser_work_id();
                    if (TextUtils.isEmpty(user_work_id) || user_work_id.equals("0")) {
                        ((HisReportListViewHolder) holder).tv_report_state.setVisibility(View.VISIBLE);
                    } else {
                        ((HisReportListViewHolder) holder).tv_report_state.setVisibility(View.GONE);
                    }
                }

                if (type.equals("0")) {
                    String user_work_id = list.get(position).getUser_work_id();
                    if (TextUtils.isEmpty(user_work_id) || user_work_id.equals("0")) {
                        ((HisReportListViewHolder) holder).tv_report_state.setVisibility(View.VISIBLE);
                    } else {
                        ((HisReportListViewHolder) holder).tv_report_state.setVisibility(View.GONE);
                    }
                }
            }

            // Set after the fields are filled; it replaces the reused row's earlier listener and
            // captures this bind's position.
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


    /**
     * Caches the title, date and state views once per inflated row.
     */
    public class HisReportListViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_report_title;
        private final TextView tv_report_date;
        private final TextView tv_report_state;

        public HisReportListViewHolder(@NonNull View view) {
            super(view);
            tv_report_title = view.findViewById(R.id.tv_report_title);
            tv_report_date = view.findViewById(R.id.tv_report_date);
            tv_report_state = view.findViewById(R.id.tv_report_state);
        }
    }
}
