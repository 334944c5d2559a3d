/*
 * Fills contact rows from MailListBean items. The avatar and real name come from the bean's
 * resident, and the community name and a detail line come from its address; the detail line also
 * carries a role label chosen from the identity type. Every bind first resets the avatar and the
 * three text views, then fills only the parts whose data is present. Taps on the call button and
 * on the whole row go to the same optional listener with the row position, so the listener tells
 * them apart by the view it receives.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.MailListBean;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.MyTextUtil;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

import java.util.List;

/**
 * 通讯录适配器
 */
public class MailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<MailListBean> list;
    /**
     * Optional; while null, taps on the call button and on the row are ignored.
     */
    private MyOnItemClickListener myOnItemClickListener;

    public MailListAdapter(Context context, List<MailListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_mail_list,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            MailListBean bean = list.get(position);
            if (bean != null){
                // A recycled row is cleared first, so a contact without an avatar, a name or an
                // address shows nothing of the contact the row held before.
                Glide.with(context).clear(((ViewHolder) holder).civ_mail_icon);
                ((ViewHolder) holder).civ_mail_icon.setImageResource(R.mipmap.ic_launcher);
                ((ViewHolder) holder).tv_mail_user_name.setText("");
                ((ViewHolder) holder).tv_mail_add.setText("");
                ((ViewHolder) holder).tv_mail_add_info.setText("");
                BelongResidentBean belongResident = bean.getBelongResident();
                // Reads the address by position from the list again, which yields the same element
                // as bean above.
                AddressBean address = list.get(position).getAddress();
                String identity_type = bean.getIdentity_type();
                // Without a resident record the row keeps the placeholder avatar and an empty name
                // from the reset.
                if (belongResident != null){
                    //头像
                    String img_url = belongResident.getAvatar();
                    // With no avatar url, the placeholder set during the reset stays in place.
                    if (!TextUtils.isEmpty(img_url)){
                        ImageLoad.loadNormalImage(img_url,((ViewHolder) holder).civ_mail_icon,R.mipmap.ic_launcher);
                    }
                    //用户名
                    String user_name = belongResident.getReal_name();
                    if (!TextUtils.isEmpty(user_name)){
                        ((ViewHolder) holder).tv_mail_user_name.setText(user_name);
                    }
                }
                // Without an address, the community name and detail line stay blank from the
                // reset, and no role label is shown even when the identity type is set.
                if (address != null){
                    //地址
                    String c_name = address.getC_name();
                    if (!TextUtils.isEmpty(c_name)){
                        ((ViewHolder) holder).tv_mail_add.setText(c_name);
                    }
                    //地址
                    String addressTitle = MyTextUtil.getAddressTitle(address);
                    // The detail line is MyTextUtil's address title, a space and a role label.
                    // Identity types "1", "2" and "3" map to three role labels, and any other or
                    // empty value leaves the label empty; for example, type "4" shows the address
                    // title followed by a single space.
                    String info_str = "";
                    if (!TextUtils.isEmpty(identity_type)){
                        if (identity_type.equals("1")) {
                            info_str = "业主";
                        } else if (identity_type.equals("2")) {
                            info_str = "家属";
                        } else if (identity_type.equals("3")) {
                            info_str = "租客";
                        }
                    }
                    ((ViewHolder) holder).tv_mail_add_info.setText(addressTitle+" "+info_str);
                }
                //拨打电话
                ((ViewHolder) holder).iv_mail_call_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both listeners are set anew on each bind, so they report this bind's
                        // position and not that of the row's previous contact.
                        if (myOnItemClickListener!=null){
                            myOnItemClickListener.onMyItemClick(v,position);
                        }
                    }
                });
                //点击整个item项
                ((ViewHolder) holder).rl_mail_list_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnItemClickListener!=null){
                            myOnItemClickListener.onMyItemClick(v,position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the held list; callers must notify the adapter after they change it.
        return list.size();
    }

    /**
     * Caches the six views of item_mail_list once per inflated row, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        //整个item项
        private final RelativeLayout rl_mail_list_all;
        //顶部头像
        private final CircleImageView civ_mail_icon;
        //通信地址
        private final TextView tv_mail_add;
        //用户名
        private final TextView tv_mail_user_name;
        //用户地址信息
        private final TextView tv_mail_add_info;
        //打电话按钮
        private final ImageView iv_mail_call_phone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_mail_list_all = itemView.findViewById(R.id.rl_mail_list_all);
            civ_mail_icon = itemView.findViewById(R.id.civ_mail_icon);
            tv_mail_add = itemView.findViewById(R.id.tv_mail_add);
            tv_mail_user_name = itemView.findViewById(R.id.tv_mail_user_name);
            tv_mail_add_info = itemView.findViewById(R.id.tv_mail_add_info);
            iv_mail_call_phone = itemView.findViewById(R.id.iv_mail_call_phone);
        }
    }
}
