/*
 * Shows a list of questionnaire questions as rows, each with a title and a nested vertical list of
 * that question's options. Binding a row sets its title, then builds a new
 * WorkQuestionnaireChildAdapter over the item's option list and a new LinearLayoutManager for the
 * nested RecyclerView. A recycled row's child list is therefore replaced on each bind rather than
 * updated. The outer list is held by reference, and its size gives the number of rows.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.QuestionnaireDataBean;

import java.util.List;

/**
 * 问卷调查-父布局
 */
public class WorkQuestionnaireAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<QuestionnaireDataBean> list;

    public WorkQuestionnaireAdapter(Context context, List<QuestionnaireDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_grid_work_qa, parent, false);
        // getItemViewType is not overridden, so viewType is always 0 and every row uses this one
        // parent holder.
        return new WorkQuestionnaireParentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof WorkQuestionnaireParentViewHolder) {
            String title = list.get(position).getTitle();
            // An item with an empty title is bound blank, so a recycled holder keeps no title or
            // child list of the item it showed last.
            if (TextUtils.isEmpty(title)) title = "";
            WorkQuestionnaireParentViewHolder parentViewHolder =
                    (WorkQuestionnaireParentViewHolder) holder;
            parentViewHolder.tv_qa_parent_title.setText(title);

            // The item's option list is passed on as is; the child adapter turns a null or empty
            // list into a single blank row.
            WorkQuestionnaireChildAdapter childAdapter =
                    new WorkQuestionnaireChildAdapter(context,
                            list.get(position).getOption_many());

            parentViewHolder.rv_qa_child_list.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false));

            parentViewHolder.rv_qa_child_list.setAdapter(childAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null. An empty list gives zero rows, with no placeholder row as in
        // the child adapter.
        return list.size();
    }

    public class WorkQuestionnaireParentViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_qa_parent_title;
        private final RecyclerView rv_qa_child_list;

        public WorkQuestionnaireParentViewHolder(View v) {
            super(v);
            tv_qa_parent_title = v.findViewById(R.id.tv_qa_parent_title);
            rv_qa_child_list = v.findViewById(R.id.rv_qa_child_list);
        }

    }
}
