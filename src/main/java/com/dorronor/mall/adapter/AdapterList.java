package com.dorronor.mall.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The items of a mall adapter: every add, addAll, clear and clearAndAdd redraws the adapter's list.
 * A null collection adds nothing (the home-page parser adds a module's items even when it has none).
 */
public class AdapterList<E> extends ArrayList<E> {
    private final RecyclerView.Adapter<?> adapter;

    public AdapterList(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // A null collection adds nothing and returns false, yet still redraws.
        boolean changed = c != null && super.addAll(c);
        adapter.notifyDataSetChanged();
        return changed;
    }

    @Override
    public void clear() {
        super.clear();
        adapter.notifyDataSetChanged();
    }

    /** Replaces the items by the given ones. */
    public void clearAndAdd(Collection<? extends E> c) {
        // super.clear skips a redraw here because addAll then does one, so a replace redraws only
        // once.
        super.clear();
        addAll(c);
    }
}
