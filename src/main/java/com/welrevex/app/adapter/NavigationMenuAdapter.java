/*
 * Binds a list of drawer entries to rows that each show an icon and a label, and reports each tap
 * to the listener along with the row's current position. The adapter keeps the list it is given,
 * not a copy. After the owner changes that list, it must notify the adapter before the rows
 * change.
 */
package com.welrevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrevex.app.R;
import com.welrevex.app.model.MenuItem;

import java.util.ArrayList;

/**
 * Rows of the drawer menu. Each row's tag is its MenuItem.
 */
public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder> {

    /**
     * Gets the tapped row view, whose tag is the MenuItem, and the row's position at the moment of
     * the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;

    private final ArrayList<MenuItem> items;

    private final OnItemClickListener listener;

    public NavigationMenuAdapter(Context context, ArrayList<MenuItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_navigation_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        // icon and name are resource ids, so setText(int) shows the string resource, not the
        // number.
        holder.icon.setImageResource(item.icon);
        holder.name.setText(item.name);
        // With the tag set, a click handler can read the MenuItem straight from the view it gets.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays right after rows move. It is RecyclerView.NO_POSITION (-1) while the
                // row is being removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;

        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_navigation_menu_imgIcon);
            name = view.findViewById(R.id.row_navigation_menu_tvName);
        }
    }
}
