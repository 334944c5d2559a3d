/*
 * Shows a list of houses in a RecyclerView, one row per HouseInfoBean. Each row's title is built
 * from the house's address by MyTextUtil.getAddressTitle. A click on the row body and a click on
 * its delete text both go to the same listener with the row position, so the only thing that tells
 * the two apart is the View passed to the callback. The listener is optional.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.HouseInfoBean;
import com.priderio.shequpro.utils.MyTextUtil;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class BasicInfoAddressListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
  private Context context;
  /**
   * Stores the caller's list reference. Changes the caller makes to that list appear only after
   * the adapter is notified.
   */
  private List<HouseInfoBean> list;
  private MyOnItemClickListener myOnItemClickListener;

  /**
   * Click handlers read this field when the click happens, so a listener set after rows are bound
   * still receives clicks.
   */
  public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener){
    this.myOnItemClickListener=myOnItemClickListener;
  }
  public BasicInfoAddressListAdapter(Context context, List<HouseInfoBean> list){
    this.context=context;
    this.list=list;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_basic_add_list, parent, false);
    return new BasicInfoAddressListViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof  BasicInfoAddressListViewHolder){
      // A recycled row is cleared first, so a house without an address or title shows no other house's name.
      ((BasicInfoAddressListViewHolder)holder).tv_basic_add_list_title.setText("");
      // getAddress may return null. In that case the title stays blank, because it was cleared
      // above.
      AddressBean addressBean=list.get(position).getAddress();
      if (addressBean!=null){
        String homeName=MyTextUtil.getAddressTitle(addressBean);
        // An empty title from getAddressTitle also leaves the row blank.
        if (!TextUtils.isEmpty(homeName)){
          ((BasicInfoAddressListViewHolder)holder).tv_basic_add_list_title.setText(homeName);
        }
      }

      ((BasicInfoAddressListViewHolder)holder).ll_his_house_all.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (myOnItemClickListener!=null){
            myOnItemClickListener.onMyItemClick(v,position);
          }
        }
      });
      ((BasicInfoAddressListViewHolder)holder).txt_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (myOnItemClickListener!=null){
            myOnItemClickListener.onMyItemClick(v,position);
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  /**
   * Looks up the three views once, when the row is inflated, so binding does no view lookups.
   */
  public class BasicInfoAddressListViewHolder extends RecyclerView.ViewHolder{

   private final TextView tv_basic_add_list_title;
    private final LinearLayout ll_his_house_all;
    private final TextView txt_delete;

    public BasicInfoAddressListViewHolder(@NonNull View itemView) {
      super(itemView);
      tv_basic_add_list_title=itemView.findViewById(R.id.tv_basic_add_list_title);
      ll_his_house_all=itemView.findViewById(R.id.ll_his_house_all);
      txt_delete=itemView.findViewById(R.id.txt_delete);
    }
  }
}
