package com.obbelix.android.apps.wappa.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base RecyclerView adapter over a list of items. Subclasses give the layout and the view holder
 * of each view type and bind the items; on a grid each item takes getGridSpan columns.
 */
public abstract class RecyclerBindableAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private List<T> items = new ArrayList<T>();
    private RecyclerView.LayoutManager manager;

    public T getItem(int position) {
        return items.get(position);
    }

    public void addAll(List<? extends T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId(viewType), parent, false);
        return viewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position, holder.getItemViewType());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getGridSpan(position);
                }
            });
        }
    }

    /**
     * Columns of the grid taken by the item at position: one by default.
     */
    protected int getGridSpan(int position) {
        return 1;
    }

    /**
     * Columns of the grid, or 1 when the list is not laid out as a grid.
     */
    protected int getMaxGridSpan() {
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        return 1;
    }

    protected abstract VH viewHolder(View view, int viewType);

    protected abstract int getItemType(int position);

    protected abstract void onBindItemViewHolder(VH viewHolder, int position, int type);

    protected abstract int layoutId(int viewType);
}
