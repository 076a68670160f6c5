/*
 * Keeps a single Items list for a MultiTypeAdapter and edits it in place, handing the adapter that
 * same list and sending the matching RecyclerView change notification.
 */
package com.QuariRia.SmartLife.Adapter;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class BaseTypeAdapter extends MultiTypeAdapter {

    private Items items = new Items();

    public void addData(Items data) {
        // Read before appending so the inserted range starts at the old end: with 3 rows and 2 new
        // items, positions 3 and 4 are reported.
        int start = getItemCount();
        this.items.addAll(data);
        setItems(items);
        notifyItemRangeInserted(start, data.size());
    }

    public Items getData() {
        return items;
    }

    public void setData(Items data) {
        items.clear();
        items.addAll(data);
        setItems(items);
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        // Out-of-range indexes are ignored rather than throwing.
        if (index < 0 || index >= items.size()) return;
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

}
