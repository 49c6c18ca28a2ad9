/*
 * Shows a list of ProfileItem objects as rows inflated from item_profile. Each bind sets the
 * title, resolves the icon from the item's path through Methods.getImageId, tints it with the
 * accent colour and wires a click that passes the bound item to the listener. The list is kept as
 * given, not copied, so changes to it reach the screen only through the usual RecyclerView notify
 * calls.
 */
package com.gs.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gs.App;
import com.gs.R;
import com.gs.beans.ProfileItem;
import com.gs.interfaces.OnRecyclerObjectClickListener;
import com.gs.utils.Methods;

import java.util.List;

public class ProfileRecyclerViewAdapter extends RecyclerView.Adapter<ProfileRecyclerViewAdapter.MyViewHolder> {
    private List<ProfileItem> items;
    private OnRecyclerObjectClickListener Listener;
    private Context mContext;

    public ProfileRecyclerViewAdapter(Context mContext, List<ProfileItem> list, OnRecyclerObjectClickListener listener) {
        items = list;
        Listener = listener;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ProfileItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // The path string is turned into a drawable resource id at bind time, using the
        // application context rather than mContext.
        int resId = Methods.getImageId(App.getContext(), item.getPath());
        holder.ImgCont.setImageResource(resId);
        // SRC_IN keeps only the icon's shape and fills it with the accent colour, so every icon
        // shows in one colour whatever its source colours.
        holder.ImgCont.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        holder.itemView.setClickable(true);
        // A new listener is set on each bind, replacing the one from the row's previous item; the
        // captured final item is what a recycled row reports.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener from the constructor is called without a null check, so it must be
                // non-null before any row is tapped.
                Listener.onItemClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the title and icon views once per inflated row so that binding does no findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView ImgCont;
        /**
         * Hides the inherited itemView field; both point to the same view passed to the
         * constructor.
         */
        public View itemView;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            title = view.findViewById(R.id.tx_title);
            ImgCont = view.findViewById(R.id.iconCont);
        }
    }
}
