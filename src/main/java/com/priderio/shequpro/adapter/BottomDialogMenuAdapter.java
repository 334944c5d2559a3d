/*
 * Shows Label1Bean names as menu rows and reports a tapped row's position to an optional listener.
 * The row whose name equals checkTitle gets colour #44C86C, and every other row gets #424242.
 * checkTitle is set only in the constructor.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.Label1Bean;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class BottomDialogMenuAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Stores the caller's list reference. It is not copied.
     */
    private List<Label1Bean> list;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    private MyOnItemClickListener myOnItemClickListener;
    /**
     * The name to highlight. It is compared by exact, case-sensitive equals.
     */
    private String checkTitle;

    public BottomDialogMenuAdapter(Context context, List<Label1Bean> list, String checkTitle){
        this.context=context;
        this.list=list;
        this.checkTitle=checkTitle;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_menu, parent, false);
        return new BottomDialogMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BottomDialogMenuViewHolder){
            ((BottomDialogMenuViewHolder)holder).tv_menu_title.setText(list.get(position).getName());
            // checkTitle never changes after construction. So either every row gets one of the two
            // colours or none does, and a recycled row never carries a stale highlight. If
            // checkTitle is null or empty, rows keep the layout's text colour.
            if (! TextUtils.isEmpty(checkTitle)){
                // Duplicate names are all highlighted. For example, with checkTitle "A" and names
                // ["A","B","A"], rows 0 and 2 get #44C86C.
                if (checkTitle.equals(list.get(position).getName())){
                    ((BottomDialogMenuViewHolder)holder).tv_menu_title.setTextColor(Color.parseColor("#44C86C"));
                }else {
                    ((BottomDialogMenuViewHolder)holder).tv_menu_title.setTextColor(Color.parseColor("#424242"));

                }

            }
            // The position is captured at bind time and passed unchanged to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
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
     * Looks up the title view once, when the row is inflated.
     */
    public class BottomDialogMenuViewHolder extends RecyclerView.ViewHolder{

        private final TextView tv_menu_title;

        public BottomDialogMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_menu_title=itemView.findViewById(R.id.tv_menu_title);
        }
    }

}
