/*
 * Parse callback that copies a fetched object's commentTitle and latestCommentTitle onto every
 * upgradeComment mission in a BonutsFragment's upgrade list, then has the fragment rebuild its
 * list.
 */
package com.obnovo.menu.ui.achievement;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class CommentTitleCallback implements GetCallback<ParseObject> {
    /**
     * Must be assigned before done runs, since success dereferences it.
     */
    public BonutsFragment bonutsFragment;

    @Override
    public void done(ParseObject object, ParseException e) {
        // A failed fetch changes nothing and triggers no rebuild.
        if (e == null) {
            if (object.containsKey("commentTitle")) {
                for (int i = 0 ; i < bonutsFragment.missionUpgradeList.size() ; i++) {
                    if (bonutsFragment.missionUpgradeList.get(i).getStrType().equals("upgradeComment")) {
                        bonutsFragment.missionUpgradeList.get(i).setStrTitle(object.getString("commentTitle"));
                    }
                }

            }

            if (object.containsKey("latestCommentTitle")) {
                for (int i = 0 ; i < bonutsFragment.missionUpgradeList.size() ; i++) {
                    if (bonutsFragment.missionUpgradeList.get(i).getStrType().equals("upgradeComment")) {
                        bonutsFragment.missionUpgradeList.get(i).setBoolLatestTitle(object.getBoolean("latestCommentTitle"));
                    }
                }
            }

            bonutsFragment.orderMissionList();
        }
    }
}
