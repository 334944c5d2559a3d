/*
 * Binds submitted data-collection records to rows showing the submitter's avatar, dates and audit
 * result. Each bind reads the record's status string. Status "0" shows the top avatar and creation
 * date, with the bottom section hidden by setBottomVisible. Status "1" or "2" shows the bottom
 * section with the audit time, a second avatar, and a tag icon, title and background for a failed
 * or passed audit. Row clicks are passed to the listener from setMyOnItemClickListener, which is
 * read only when a click happens.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priderio.baselibrary.widgets.view.MyCircleImageView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.app.App;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.DataCollectionAuditListBean;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class WorkSubmitHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DataCollectionAuditListBean> list;
    /**
     * This listener is optional. Because it is read at click time, it may be set before or after
     * rows are bound, and while it is null, clicks are ignored.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public WorkSubmitHistoryAdapter(Context context,
                                    List<DataCollectionAuditListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_submit_history, parent, false);
        return new WorkSubmitHistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The top avatar loads only when a resident and a non-empty avatar exist; otherwise the
        // placeholder shows, not the recycled image.
        if (holder instanceof WorkSubmitHistoryViewHolder) {
            // 头像
            BelongResidentBean belong_resident = list.get(position).getBelong_resident();
            // Clearing any pending Glide request before setting the placeholder stops an earlier
            // load for this recycled view from finishing over the new row.
            Glide.with(App.instance()).clear(((WorkSubmitHistoryViewHolder) holder).civ_top_icon);
            ((WorkSubmitHistoryViewHolder) holder).civ_top_icon.setImageResource(R.mipmap.ic_launcher);
            if (belong_resident != null) {
                String avatar = belong_resident.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoad.loadNormalImage(avatar,
                            ((WorkSubmitHistoryViewHolder) holder).civ_top_icon,
                            R.mipmap.ic_launcher);
                }
            }
            // 状态：0待审核1不通过2通过
            String status = list.get(position).getStatus();
            // A null or empty status, or any value other than "0", "1" or "2", leaves the dates,
            // tag and bottom-section visibility as they were.
            if (!TextUtils.isEmpty(status)) {

                if (status.equals("0")) {
                    // 待审核
                    // 创建时间
                    String create_time = list.get(position).getCreate_time();
                    WorkSubmitHistoryViewHolder workSubmitHistoryViewHolder =
                            (WorkSubmitHistoryViewHolder) holder;
                    // A pending record's creation date is set as returned, without the empty check
                    // used in the audited branch.
                    workSubmitHistoryViewHolder.tv_top_date.setText(create_time);
                    // 驳回原因
                    String previous = list.get(position).getPrevious();

                    // 底部的view隐藏
                    setBottomVisible(workSubmitHistoryViewHolder, false);
                }

                // "1" (failed) and "2" (passed) share this branch and differ only in the tag icon,
                // title text and background chosen below.
                if (status.equals("1") || status.equals("2")) {
                    // 不通过、通过
                    WorkSubmitHistoryViewHolder workSubmitHistoryViewHolder =
                            (WorkSubmitHistoryViewHolder) holder;

                    // 底部的view显示
                    setBottomVisible(workSubmitHistoryViewHolder, true);

                    // 创建时间
                    String create_time = list.get(position).getCreate_time();
                    // An empty date is shown blank, not as the text the recycled view had.
                    if (!TextUtils.isEmpty(create_time)) {
                        workSubmitHistoryViewHolder.tv_top_date.setText(create_time);
                    } else {
                        workSubmitHistoryViewHolder.tv_top_date.setText("");
                    }

                    // 审核时间
                    String audit_time = list.get(position).getAudit_time();
                    // The audit time is shown only for audited records; when it is empty, the
                    // bottom date is cleared.
                    if (!TextUtils.isEmpty(audit_time)) {
                        workSubmitHistoryViewHolder.tv_bottom_date.setText(audit_time);
                    } else {
                        workSubmitHistoryViewHolder.tv_bottom_date.setText("");
                    }

                    // The second avatar repeats the top avatar's clear, placeholder and load steps
                    // with the same resident, so both circles show the same image.
                    Glide.with(App.instance()).clear(workSubmitHistoryViewHolder.civ_second_icon);
                    workSubmitHistoryViewHolder.civ_second_icon.setImageResource(R.mipmap.ic_launcher);
                    if (belong_resident != null) {
                        String avatar = belong_resident.getAvatar();
                        if (!TextUtils.isEmpty(avatar)) {
                            ImageLoad.loadNormalImage(avatar,
                                    workSubmitHistoryViewHolder.civ_second_icon,
                                    R.mipmap.ic_launcher);
                        }
                    }

                    // 不通过or已通过
                    workSubmitHistoryViewHolder.iv_second_tag_icon.setImageResource(status.equals("1") ?
                            R.mipmap.no_pass_icon : R.mipmap.pass_icon);
                    // Example: status "1" gives no_pass_icon, 未通过 and gray_616161_radius_2_shape;
                    // status "2" gives pass_icon, 已通过审核 and green_44c846_radius_2_shape.
                    workSubmitHistoryViewHolder.tv_second_title.setText(status.equals("1") ?
                            "未通过" : "已通过审核");
                    // 设置背景
                    workSubmitHistoryViewHolder.ll_audit_status.setBackgroundResource(status.equals("1") ?
                            R.drawable.gray_616161_radius_2_shape : R.drawable.green_44c846_radius_2_shape);

                }
            }

            // item点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position passed here is the one captured when the row was last bound, so
                    // it does not track later inserts or removals until the row is bound again.
                    if (myOnItemClickListener != null)
                        myOnItemClickListener.onMyItemClick(view, position);
                }
            });

        }
    }

    /**
     * 设置底部view的隐藏与显示
     *
     * @param workSubmitHistoryViewHolder
     * @param isShow
     */
    private void setBottomVisible(WorkSubmitHistoryViewHolder workSubmitHistoryViewHolder,
                                  boolean isShow) {
        // When hidden, v_top becomes INVISIBLE and keeps its space, while v_left, v_bottom and
        // ll_audit_status become GONE; v_left's later GONE/VISIBLE call decides its final state.
        // When shown, all five views are VISIBLE.
        workSubmitHistoryViewHolder.v_left.setVisibility(!isShow ? View.INVISIBLE : View.VISIBLE);
        workSubmitHistoryViewHolder.v_top.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        workSubmitHistoryViewHolder.v_left.setVisibility(!isShow ? View.GONE : View.VISIBLE);
        workSubmitHistoryViewHolder.v_bottom.setVisibility(!isShow ? View.GONE : View.VISIBLE);
        workSubmitHistoryViewHolder.ll_audit_status.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and each record gets exactly one row.
        return list.size();
    }

    public class WorkSubmitHistoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the submitter's avatar at the top of the row; civ_second_icon shows it again in
         * the audit section.
         */
        private final MyCircleImageView civ_top_icon;
        private final TextView tv_top_date;
        private final TextView tv_bottom_date;
        private final View v_left;
        private final View v_top;
        private final View v_bottom;
        private final LinearLayout ll_audit_status;
        private final MyCircleImageView civ_second_icon;
        private final ImageView iv_second_tag_icon;
        private final TextView tv_second_title;

        /**
         * Looks up the ten child views once per inflated row, so each bind reuses them without
         * searching again.
         */
        public WorkSubmitHistoryViewHolder(View v) {
            super(v);
            civ_top_icon = v.findViewById(R.id.civ_top_icon);
            tv_top_date = v.findViewById(R.id.tv_top_date);
            v_left = v.findViewById(R.id.v_left);
            v_top = v.findViewById(R.id.v_top);
            v_bottom = v.findViewById(R.id.v_bottom);
            tv_bottom_date = v.findViewById(R.id.tv_bottom_date);
            ll_audit_status = v.findViewById(R.id.ll_audit_status);
            civ_second_icon = v.findViewById(R.id.civ_second_icon);
            iv_second_tag_icon = v.findViewById(R.id.iv_second_tag_icon);
            tv_second_title = v.findViewById(R.id.tv_second_title);
        }

    }
}
