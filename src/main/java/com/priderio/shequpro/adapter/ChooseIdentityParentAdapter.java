/*
 * Shows a single group row under a fixed title. Its nested vertical RecyclerView receives a
 * ChooseIdentityChildAdapter built on the same list reference. No part of the parent row's content
 * depends on its position.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;

import java.util.List;

/**
 * One group row under its title, nesting a child list built from the entire list.
 */
public class ChooseIdentityParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * This same reference is given to every child adapter, so the parent and child lists are
     * shared.
     */
    private List<String> list;


    public ChooseIdentityParentAdapter(Context context,List<String> list){

        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_identity_parent, parent, false);
        return new ChooseIdentityParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       // Each bind creates a new child adapter and layout manager, replacing those set by any
       // earlier bind of this holder.
       if (holder instanceof ChooseIdentityParentViewHolder){

           ((ChooseIdentityParentViewHolder)holder).tv_choose_identity_parent_title.setText("社区新零售");
           // Each bind gets a fresh child adapter over the current list, so list changes show once
           // the parent row is rebound.
           ChooseIdentityChildAdapter chooseIdentityChildAdapter=new ChooseIdentityChildAdapter(context,list);

           ((ChooseIdentityParentViewHolder)holder).rv_choose_identity_child.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
           ((ChooseIdentityParentViewHolder)holder).rv_choose_identity_child.setAdapter(chooseIdentityChildAdapter);
       }
    }

    @Override
    public int getItemCount() {
        // Gives at most one row, because all entries are shown inside it. For example,
        // ["a","b","c"] gives 1 parent row with all three strings handed to the child adapter, and
        // [] gives 0 rows.
        return list.isEmpty() ? 0 : 1;
    }

    /**
     * Looks up the title and the nested list once, when the row is inflated.
     */
    public class ChooseIdentityParentViewHolder extends RecyclerView.ViewHolder{

        private final TextView tv_choose_identity_parent_title;
        private final RecyclerView rv_choose_identity_child;

        public ChooseIdentityParentViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_choose_identity_parent_title=itemView.findViewById(R.id.tv_choose_identity_parent_title);
            rv_choose_identity_child=itemView.findViewById(R.id.rv_choose_identity_child);
        }
    }

}
