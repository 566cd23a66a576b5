/*
 * Row view for one team's standing: it inflates view_standing, receives its child views through
 * the annotated fields, and fills them from a Standing in bindItem. The subheader block is shown
 * or hidden from the label passed in, and only the standing block below it is exposed as the
 * clickable area.
 */
package com.selderio.fiba3x3.ui.categories;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Standing;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;
import com.selderio.fiba3x3.util.DateFormatter;
import com.selderio.fiba3x3.util.TextViewUtils;

public class StandingsView extends BaseInjectedFrameLayout<Standing, Void> {

    @InjectView(R.id.subheader_layout)
    LinearLayout layoutSubheader;

    @InjectView(R.id.subheader)
    TextView tvSubheader;

    @InjectView(R.id.standing_layout)
    LinearLayout layoutStanding;

    @InjectView(R.id.group_rank)
    TextView tvGroupRank;

    @InjectView(R.id.team_name)
    TextView tvTeamName;

    @InjectView(R.id.team_nationality)
    TextView tvTeamNationality;

    @InjectView(R.id.wins_and_losses)
    TextView tvWinsAndLosses;

    @InjectView(R.id.points)
    TextView tvPoints;

    @InjectView(R.id.average_points)
    TextView tvAveragePoints;

    public StandingsView(Context context) {
        super(context);
        // Styling reads tvGroupRank and tvTeamName, so it is called only after the superclass
        // constructor has returned.
        applyStyles();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_standing;
    }

    @Override
    public void bindItem(int position, Standing item, String subheader, boolean showProgress) {
        // A null item leaves every field as it was, so a reused view keeps showing its earlier
        // standing.
        if (item != null) {
            TextViewUtils.setTextOrHideGroup(layoutSubheader, tvSubheader, subheader);
            // Example: rank 3 with 5 wins and 2 losses shows as "3." and "5-2"; a missing team
            // clears both the name and the nationality text.
            tvGroupRank.setText(item.groupRank + ".");
            tvTeamName.setText(item.team != null ? item.team.name : null);
            tvTeamNationality.setText(item.team != null ? item.team.nationality : null);
            tvWinsAndLosses.setText(item.wins + "-" + item.losses);
            tvPoints.setText(item.totalPoints + "");
            tvAveragePoints.setText(DateFormatter.formatDecimal(item.averagePoints));
        }
    }

    @Override
    public View getClickableView() {
        return layoutStanding;
    }

    private void applyStyles() {
        TypefaceManager typefaceManager = TypefaceManager.getInstance();
        typefaceManager.applyMediumTypeface(getContext(), tvGroupRank, tvTeamName);
    }
}
