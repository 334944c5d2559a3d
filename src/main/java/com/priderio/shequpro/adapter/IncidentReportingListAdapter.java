/*
 * Supplies one item_incident_reporting row per string in the given list and reports row taps, with
 * the row index, to an optional listener. The strings themselves are never read: only the list
 * size decides how many identical rows appear, so what shows is the layout's own content.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

/**
 * 事件上报列表适配器
 */
public class IncidentReportingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<String> list;
    private MyOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public IncidentReportingListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_incident_reporting,parent,false);
        return new IncidentReportingListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each bind replaces the row's click listener, so a recycled row reports its new position
        // rather than the one it held before; with no listener set, taps do nothing.
        if (holder instanceof IncidentReportingListViewHolder){
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onMyItemClick(v,position);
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
     * Holds no view references because nothing in the row is filled per item.
     */
    public class IncidentReportingListViewHolder extends RecyclerView.ViewHolder{
        public IncidentReportingListViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
