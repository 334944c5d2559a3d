/*
 * Binds a list of image beans to rows that each show one picture from the item_img layout, and
 * passes row taps to an optional listener. The list passed in is held by reference, so its size
 * and contents are read again on every bind and count. A non-empty image url is loaded through
 * ImageLoad with the launcher icon as placeholder. An empty one clears any pending Glide load and
 * sets that icon directly.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priderio.shequpro.R;
import com.priderio.shequpro.app.App;
import com.priderio.shequpro.bean.ImageBean;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.List;

public class ImagelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<ImageBean> list;
    /**
     * Null until setMyOnItemClickListener is called; taps made while it is null are ignored.
     */
    private MyOnItemClickListener myOnItemClickListener;//图片点击查看事件

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public ImagelistAdapter(Context context, List<ImageBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_img,parent,false);
        return new ImagelistViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImagelistViewHolder){
            ImageBean bean = list.get(position);
            if (bean != null ){
                String image = bean.getImage();
                if (!TextUtils.isEmpty(image)){
                    ImageLoad.loadNormalImage(image,((ImagelistViewHolder) holder).iv_img, R.mipmap.ic_launcher);
                }else{
                    // An empty url shows the placeholder, not the recycled row's previous image.
                    Glide.with(App.instance()).clear(((ImagelistViewHolder) holder).iv_img);
                    ((ImagelistViewHolder) holder).iv_img.setImageResource(R.mipmap.ic_launcher);
                }
            }
            //点击事件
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
        // The row count follows the held list, so callers must notify the adapter after they
        // change it.
        return list.size();
    }

    public class ImagelistViewHolder extends RecyclerView.ViewHolder{
        private final ImageView iv_img;

        public ImagelistViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
