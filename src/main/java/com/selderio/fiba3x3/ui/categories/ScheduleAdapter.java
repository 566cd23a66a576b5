/*
 * Supplies scheduled games to a paging list and labels a row with its start date, formatted in
 * DateFormat.FULL style, when it is the first row or its date differs from the previous row's. The
 * listener stored beforehand is handed to each new row view, so it must be set before rows are
 * created. Rows are not clickable through the adapter and no header rows are counted.
 */
package com.selderio.fiba3x3.ui.categories;

import android.content.Context;
import android.view.View;

import com.selderio.fiba3x3.model.Game;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.util.DateFormatter;

import java.text.DateFormat;

public class ScheduleAdapter extends PagingRecyclerAdapter<Game> {

    private ScheduleView.ScheduleTeamListener listener;

    public void setListener(ScheduleView.ScheduleTeamListener listener) {
        this.listener = listener;
    }

    @Override
    public View createItemView(Context context, int viewType) {
        ScheduleView scheduleView = new ScheduleView(context);
        scheduleView.setListener(listener);
        return scheduleView;
    }

    @Override
    public String getItemLabel(Context context, int position, Game item) {
        String subheader;
        if (position == 0 || isNewDate(item.startTime, super.getItem(position - 1))) {
            subheader = DateFormatter.formatDate(item.startTime, false, DateFormat.FULL);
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
     * Dates are compared after formatting rather than as raw strings, so two games at different
     * times on the same day share one label. A previous game with no start time makes any dated
     * game start a new date.
     */
    private boolean isNewDate(String startTimeString, Game previousItem) {
        boolean isNewDate = true;
        if (startTimeString == null) {
            isNewDate = false; // a missing start time never starts a new date
        } else if (previousItem.startTime != null) {
            String currentDate = DateFormatter.formatDate(startTimeString, false, DateFormat.FULL);
            String previousDate = DateFormatter.formatDate(previousItem.startTime, false, DateFormat.FULL);
            if (currentDate.equals(previousDate)) {
                isNewDate = false;
            }
        }
        return isNewDate;
    }
}
