/*
 * Lets the user long-press a RecyclerView row and drag it up or down. Each step over another row
 * of the same view type goes to the adapter's onItemMove. Rows implementing
 * ItemTouchHelperViewHolder are told when a drag starts and when it ends.
 */
package com.obnovo.menu.ui.ItemTouchHelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder callback for vertical lists: rows move up and down on long press and the moves
 * are forwarded to the adapter. Swipe gestures are off.
 */
public class SimpleItemVerticalTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives the moves; its onItemMove answer decides whether a step counts as moved.
     */
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemVerticalTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Drag flags up and down, swipe flags 0, the same for every row.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types refuse each other, so a row can't be dragged past a row of
        // another kind.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // true tells ItemTouchHelper that the adapter moved the item, so tracking continues from
        // the new position; false leaves the row where it was.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends the state is IDLE, passed with a null holder, so this branch fires only
        // at the start; the end is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Runs after the interaction and its animation finish, so the holder can drop the look set in
     * onItemSelected.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
