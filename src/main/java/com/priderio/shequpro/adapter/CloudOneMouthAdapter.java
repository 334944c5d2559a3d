/*
 * Binds BookingBean items to rows showing an option title, a handled state, the user's avatar, a
 * gender icon, the village, the real name and a house snapshot. Each text or icon is set only when
 * its field is non-empty. The avatar is the one field that has an explicit fallback. A tap reports
 * the row position to an optional listener.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priderio.shequpro.R;
import com.priderio.shequpro.app.App;
import com.priderio.shequpro.bean.BookingBean;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.MyTextUtil;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

import java.util.List;

public class CloudOneMouthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Stores the caller's list reference. It is not copied.
     */
    private List<BookingBean> list;
    private MyOnItemClickListener myOnItemClickListener;

    /**
     * The click handler reads this field at click time, so the listener can be set after binding.
     */
    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener){
        this.myOnItemClickListener=myOnItemClickListener;
    }
    public CloudOneMouthAdapter(Context context, List<BookingBean> list){
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cloud_one_mouth, parent, false);
        return new CloudOneMouthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CloudOneMouthViewHolder){
            // The position is captured at bind time and passed unchanged to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemClickListener!=null){
                        myOnItemClickListener.onMyItemClick(v,position);
                    }
                }
            });
            String options=list.get(position).getOptions();
            // An empty or null options string leaves the title text as it already is.
            if (!TextUtils.isEmpty(options)){
                ((CloudOneMouthViewHolder) holder).tv_title.setText(options);
            }
            String handle=list.get(position).getHandle();
            if (!TextUtils.isEmpty(handle)){
                // Only "0" counts as untreated. For example, "0" gives the untreated icon, an
                // INVISIBLE processed tag that still takes its space, and title colour #212121.
                // Any other non-empty value, such as "1", gives the processed icon, a visible tag
                // and #44C86D.
                boolean isUntreated=handle.equals("0");
                ((CloudOneMouthViewHolder) holder).iv_title_icon.setImageResource(isUntreated?R.mipmap.untreated_tag_icon:R.mipmap.processed_icon);
                ((CloudOneMouthViewHolder) holder).tv_processed_tag.setVisibility(isUntreated? View.INVISIBLE:View.VISIBLE);
                ((CloudOneMouthViewHolder) holder).tv_title.setTextColor(Color.parseColor(isUntreated?"#212121":"#44C86D"));
            }

            String avatar=list.get(position).getAvatar();
            if (!TextUtils.isEmpty(avatar)){
                ImageLoad.loadNormalImage(avatar, ((CloudOneMouthViewHolder) holder).civ_user_icon,R.mipmap.ic_launcher);
            }else{
                // Without an avatar the recycled view drops an earlier user's picture.
                Glide.with(App.instance()).clear(((CloudOneMouthViewHolder) holder).civ_user_icon);
                ((CloudOneMouthViewHolder) holder).civ_user_icon.setImageResource(R.mipmap.ic_launcher);
            }

            String gender=list.get(position).getGender();
            if (!TextUtils.isEmpty(gender)){
                ((CloudOneMouthViewHolder) holder).iv_gender.setImageResource(MyTextUtil.getGender(gender));
            }

            String village=list.get(position).getVillage();
            if (!TextUtils.isEmpty(village)){
                ((CloudOneMouthViewHolder) holder).tv_add_tag.setText(village);
            }

            // An empty or null real name leaves the name text as it already is. The same holds for
            // the village above and the house snapshot below.
            String real_name=list.get(position).getReal_name();
            if (!TextUtils.isEmpty(real_name)){
                ((CloudOneMouthViewHolder) holder).tv_user_name.setText(real_name);
            }

            String house_snapshot=list.get(position).getHouse_snapshot();
            if (!TextUtils.isEmpty(house_snapshot)){
                ((CloudOneMouthViewHolder) holder).tv_address.setText(house_snapshot);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per booking, so an empty list shows no rows.
        return list.size();
    }

    /**
     * Looks up the eight views once, when the row is inflated.
     */
    public class CloudOneMouthViewHolder extends RecyclerView.ViewHolder{

        private final ImageView iv_title_icon;
        private final TextView tv_title;
        private final TextView tv_processed_tag;
        private final CircleImageView civ_user_icon;
        private final TextView tv_user_name;
        private final ImageView iv_gender;
        private final TextView tv_add_tag;
        private final TextView tv_address;

        public CloudOneMouthViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_title_icon=itemView.findViewById(R.id.iv_title_icon);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_processed_tag=itemView.findViewById(R.id.tv_processed_tag);
            civ_user_icon=itemView.findViewById(R.id.civ_user_icon);
            tv_user_name=itemView.findViewById(R.id.tv_user_name);
            iv_gender=itemView.findViewById(R.id.iv_gender);
            tv_add_tag=itemView.findViewById(R.id.tv_add_tag);
            tv_address=itemView.findViewById(R.id.tv_address);
        }
    }

}
