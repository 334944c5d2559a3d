/*
 * Shows questionnaire titles in rows, marks one selected row with a tag image and reports row taps
 * to an optional listener. The selected index lives in checkPosition, which starts at 0, so the
 * first row is marked until setCheckPosition is called. That setter rebinds every row, so the old
 * mark hides and the new one shows.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.QuestionnaireListBean;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class QuestionnaireListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<QuestionnaireListBean> list;
  private MyOnItemClickListener myOnItemClickListener;
  /**
   * An index outside 0 to size minus 1, such as -1, marks no row.
   */
  private int checkPosition = 0;

  public QuestionnaireListAdapter(Context context, List<QuestionnaireListBean> list) {
    this.context = context;
    this.list = list;
  }

  public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
    this.myOnItemClickListener = myOnItemClickListener;
  }

  public void setCheckPosition(int checkPosition) {
    this.checkPosition = checkPosition;
    // A full refresh is needed because two rows change at once: the row marked before and the
    // newly marked one.
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View inflate = LayoutInflater.from(context).inflate(R.layout.item_questionnaire_list, parent, false);
    return new QuestionnaireListViewHoder(inflate);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof QuestionnaireListViewHoder) {
      ((QuestionnaireListViewHoder) holder).questionnaire_title.setText(list.get(position).getTitle());
      // Both branches set the visibility, so a recycled row does not keep another row's mark.
      if (position == checkPosition) {
        ((QuestionnaireListViewHoder) holder).questionnaire_tag.setVisibility(View.VISIBLE);
      } else {
        ((QuestionnaireListViewHoder) holder).questionnaire_tag.setVisibility(View.GONE);
      }
      //点击事件
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (myOnItemClickListener != null) {
            // The listener gets the bind-time position; selecting the row is left to the caller
            // through setCheckPosition.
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

  public class QuestionnaireListViewHoder extends RecyclerView.ViewHolder {
    private final TextView questionnaire_title;
    private final ImageView questionnaire_tag;

    public QuestionnaireListViewHoder(@NonNull View itemView) {
      super(itemView);
      questionnaire_title = itemView.findViewById(R.id.questionnaire_title);
      questionnaire_tag = itemView.findViewById(R.id.questionnaire_tag);
    }
  }
}
