/*
 * Lists submitted questionnaire entries as rows with the submitter's avatar, a fixed submitted
 * status and the creation date, and passes row taps to an optional listener. Every bind sets the
 * avatar, status and date, so a recycled row never keeps the previous entry's values. An empty
 * avatar url clears Glide and sets the launcher icon, and an empty creation time empties the date.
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

import com.bumptech.glide.Glide;
import com.priderio.baselibrary.widgets.view.MyCircleImageView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.app.App;
import com.priderio.shequpro.bean.DataBean;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class QuestionnaireHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<DataBean> list;
    /**
     * Null until set; taps are ignored while it is null.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public QuestionnaireHistoryAdapter(Context context, List<DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_questionnaire_history_list,parent,false);
        return new QuestionnaireHistoryViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list element at position must be non-null because its avatar and creation time are
        // read directly. The status text is the same string resource for every row.
        if (holder instanceof QuestionnaireHistoryViewHolder){
            //用户头像
            String user_icon = list.get(position).getAvatar();
            if (!TextUtils.isEmpty(user_icon)){
                // A non-empty url loads through ImageLoad with the launcher icon as placeholder.
                ImageLoad.loadNormalImage(user_icon,((QuestionnaireHistoryViewHolder) holder).civ_top_icon,R.mipmap.ic_launcher);
            }else{
                // An empty avatar url shows the placeholder, not a recycled holder's previous image.
                Glide.with(App.instance()).clear(((QuestionnaireHistoryViewHolder) holder).civ_top_icon);
                ((QuestionnaireHistoryViewHolder) holder).civ_top_icon.setImageResource(R.mipmap.ic_launcher);
            }
            //提交状态
            ((QuestionnaireHistoryViewHolder) holder).tv_first_state.setText(context.getResources().getString(R.string.submitted));
            //提交日期
            String create_time = list.get(position).getCreate_time();
            // Setting an empty string when there is no date is what clears a recycled row's old
            // date.
            if (!TextUtils.isEmpty(create_time)){
                ((QuestionnaireHistoryViewHolder) holder).tv_top_date.setText(create_time);
            }else{
                ((QuestionnaireHistoryViewHolder) holder).tv_top_date.setText("");
            }
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured at the row's last bind, and the listener is
                    // replaced on each bind, so it matches the row's current item.
                    if (myOnItemClickListener!=null){
                        myOnItemClickListener.onMyItemClick(v,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the held list's size; the list is not copied, so later changes show
        // only after the adapter is notified.
        return list.size();
    }

    /**
     * Caches the avatar, status and date views of item_questionnaire_history_list once per
     * inflated row.
     */
    public class QuestionnaireHistoryViewHolder extends RecyclerView.ViewHolder{
        //头像
        private final MyCircleImageView civ_top_icon;
        //提交状态
        private final TextView tv_first_state;
        //提交日期
        private final TextView tv_top_date;

        public QuestionnaireHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            civ_top_icon = itemView.findViewById(R.id.civ_top_icon);
            tv_first_state = itemView.findViewById(R.id.tv_first_state);
            tv_top_date = itemView.findViewById(R.id.tv_top_date);
        }
    }
}
