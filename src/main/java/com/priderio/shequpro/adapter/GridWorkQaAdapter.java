/*
 * Binds a list of strings to RecyclerView rows, each row's text view showing the string at its
 * position.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;

import java.util.List;

/**
 * 数据采集的问答列表, one text row per entry.
 */
public class GridWorkQaAdapter extends RecyclerView.Adapter<GridWorkQaAdapter.GridWorkQaViewHolder> {

    private Context context;
    private List<String> list;

    public GridWorkQaAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public GridWorkQaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies the layout params while RecyclerView adds
        // the view.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_grid_qa, parent, false);
        return new GridWorkQaViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull GridWorkQaViewHolder holder, int position) {
        holder.tv_qa_text.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return list == null ? 0 : list.size();
    }

    public class GridWorkQaViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_qa_text;

        public GridWorkQaViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per created holder and reused across binds.
            tv_qa_text = itemView.findViewById(R.id.tv_qa_text);
        }
    }
}
