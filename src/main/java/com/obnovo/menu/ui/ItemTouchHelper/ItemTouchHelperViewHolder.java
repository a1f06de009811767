package com.obnovo.menu.ui.ItemTouchHelper;

/**
 * Interface for the {@link RecyclerView.ViewHolder} implementation to handle item
 * selection and clearing callbacks when a item is dragged or swiped.
 * <p>
 * Implementations can do their own drawing or handle resources in these callbacks, if required.
 */

public interface ItemTouchHelperViewHolder
{
    /**
     * Callback triggered by {@link SimpleItemTouchHelperCallback} when a
     * {@link RecyclerView.ViewHolder} becomes active, i.e., dragged for move or
     * swiped for remove.
     * <p>
     * Equivalent to {@link ItemTouchHelper.Callback#onSelectedChanged(RecyclerView.ViewHolder, int)}.
     *
     */
    void onItemSelected();

    /**
     * Callback triggered by {@link SimpleItemTouchHelperCallback} when a
     * {@link RecyclerView.ViewHolder} is no longer active for move or remove.
     * <p>
     * Equivalent to {@link ItemTouchHelper.Callback#clearView(RecyclerView, RecyclerView.ViewHolder)}.
     *
     */
    void onItemClear();

    
}
