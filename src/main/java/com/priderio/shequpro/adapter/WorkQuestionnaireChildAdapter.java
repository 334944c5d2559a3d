/*
 * Shows the option texts of one questionnaire question, one row per option, inside a parent
 * question row. A null or empty option list still reports one row, and that row is bound with
 * blank text, so the nested list never has zero rows.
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
import com.priderio.shequpro.bean.OptionManyBean;

import java.util.List;

public class WorkQuestionnaireChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<OptionManyBean> list;

    public WorkQuestionnaireChildAdapter(Context context, List<OptionManyBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_grid_work_qa_child,
                parent, false);
        return new WorkQuestionnaireChildViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WorkQuestionnaireChildViewHolder) {
            // This guard is needed for the placeholder row: with a null or empty list, position 0
            // would otherwise index past the end of the list.
            if (list != null && list.size() > 0) {
                String title = list.get(position).getOption();
                // An empty option text is shown blank, not as the recycled row's previous text.
                if (TextUtils.isEmpty(title)) title = "";
                ((WorkQuestionnaireChildViewHolder) holder).tv_qa_child_title.setText(title);
            } else {
                ((WorkQuestionnaireChildViewHolder) holder).tv_qa_child_title.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 options give 3 rows, while null or 0 options give 1 row, which
        // onBindViewHolder fills with an empty string.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    public class WorkQuestionnaireChildViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_qa_child_title;

        public WorkQuestionnaireChildViewHolder(View v) {
            super(v);
            tv_qa_child_title = v.findViewById(R.id.tv_qa_child_title);
        }

    }
}
