package com.obnovo.menu.ui.tagview;

/**
 * Called when a tag of a TagView is tapped, with its position in the order the tags were added.
 */
public interface OnTagClickListener {
    void onTagClick(int position, Tag tag);
}
