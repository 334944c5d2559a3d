/*
 * Binds a list of strings to RecyclerView rows. Each row inflates the item layout and shows the
 * string at its position as the title text.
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
 * One title per row, nested in ChooseIdentityParentAdapter.
 */
public class ChooseIdentityChildAdapter extends RecyclerView.Adapter<ChooseIdentityChildAdapter.ChildViewHolder> {

    private Context context;
    private List<String> list;

    public ChooseIdentityChildAdapter(Context context, List<String> list) {
        this.context = context;
        // The list is kept by reference and must not be null, since getItemCount calls size() on
        // it. Changes to it show only after the adapter is notified.
        this.list = list;
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies the layout params but RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_identity_child, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        holder.tv_choose_identity_child_title.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_choose_identity_child_title;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            // The title view is looked up once per created holder and reused on every bind.
            tv_choose_identity_child_title = itemView.findViewById(R.id.tv_choose_identity_child_title);
        }
    }
}
