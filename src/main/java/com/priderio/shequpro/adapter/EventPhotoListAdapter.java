/*
 * Shows a list of image URLs as RecyclerView rows. ImageLoad fills each row's ImageView from the
 * URL at that position.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.utils.ImageLoad;

import java.util.List;

/**
 * 事件照片, one thumbnail per image url.
 */
public class EventPhotoListAdapter extends RecyclerView.Adapter<EventPhotoListAdapter.EventPhotoViewHolder> {

    private Context context;
    private List<String> list;

    public EventPhotoListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public EventPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies the layout params while RecyclerView adds
        // the view.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_event_photo, parent, false);
        return new EventPhotoViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull EventPhotoViewHolder holder, int position) {
        // Each bind starts a load for the row's URL, recycled holders included. The launcher icon
        // is passed as ImageLoad's image resource argument.
        ImageLoad.loadNormalImage(list.get(position), holder.iv_event_photo, R.mipmap.ic_launcher);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        return list == null ? 0 : list.size();
    }

    public class EventPhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_event_photo;

        public EventPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per created holder and reused across binds.
            iv_event_photo = itemView.findViewById(R.id.iv_event_photo);
        }
    }
}
