/*
 * Supplies standings rows to a paging list, each shown in a new StandingsView, and labels a row
 * with its final standings name when it is first or the name changes from the previous row's.
 * Unlike the game adapters, these rows report themselves clickable.
 */
package com.selderio.fiba3x3.ui.categories;

import android.content.Context;
import android.view.View;

import com.selderio.fiba3x3.model.Standing;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;

public class StandingAdapter extends PagingRecyclerAdapter<Standing> {

    @Override
    public View createItemView(Context context, int viewType) {
        return new StandingsView(context);
    }

    @Override
    public String getItemLabel(Context context, int position, Standing item) {
        String subheader;
        if (position == 0 || isNewGroup(item.finalStandingsName, super.getItem(position - 1))) {
            subheader = item.finalStandingsName;
        } else {
            subheader = null;
        }
        return subheader;
    }

    @Override
    public boolean isClickable(int position) {
        return true;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    /**
     * A null name never opens a new group, while a named row after a null-named row always does.
     */
    private boolean isNewGroup(String finalStandingsName, Standing previousItem) {
        boolean isNewGroup = true;
        if (finalStandingsName == null) {
            isNewGroup = false;
        } else if (previousItem.finalStandingsName != null && finalStandingsName.equals(previousItem.finalStandingsName)) {
            isNewGroup = false;
        }
        return isNewGroup;
    }
}
