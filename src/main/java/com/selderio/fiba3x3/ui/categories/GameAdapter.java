/*
 * Supplies game rows to a paging list and decides which rows carry a group subheader. Each new row
 * view gets the listener stored beforehand, so setListener must be called before rows are created.
 * A game is labelled with its group name when it is first in the list or when its group differs
 * from the previous game's.
 */
package com.selderio.fiba3x3.ui.categories;

import android.content.Context;
import android.view.View;

import com.selderio.fiba3x3.model.Game;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;

public class GameAdapter extends PagingRecyclerAdapter<Game> {

    private GameView.GameClickListener listener;

    public void setListener(GameView.GameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createItemView(Context context, int viewType) {
        GameView gameView = new GameView(context);
        gameView.setListener(listener);
        return gameView;
    }

    @Override
    public String getItemLabel(Context context, int position, Game item) {
        String subheader;
        if (position == 0 || isNewGroup(item.groupName, super.getItem(position - 1))) {
            subheader = item.groupName;
        } else {
            subheader = null;
        }
        return subheader;
    }

    @Override
    public boolean isClickable(int position) {
        return false;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    /**
     * Example: groups "A", "A", "B" give labels "A", null, "B"; a previous game with a null group
     * never matches, so a named group after it always counts as new.
     */
    private boolean isNewGroup(String groupName, Game previousItem) {
        boolean isNewGroup = true;
        if (groupName == null) {
            // null group is never considered new
            isNewGroup = false;
        } else if (previousItem.groupName != null && groupName.equals(previousItem.groupName)) {
            isNewGroup = false;
        }
        return isNewGroup;
    }
}
