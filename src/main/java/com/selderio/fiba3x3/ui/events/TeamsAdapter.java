/*
 * Supplies team cards to a paged list built on CursorPagingAdapter. createItemView makes an
 * EventTeamCardView, and bindItem fills it with the team name, one inflated row per player, an
 * action button and a progress bar. getItemLabel picks each row's section header from the team's
 * category name. It drops the header when the adapter is flat or when the previous team has the
 * same category, so a header appears only where the category changes. Player and action taps go to
 * a TeamActionListener that is read at tap time.
 */
package com.selderio.fiba3x3.ui.events;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.ui.helpers.CursorPagingAdapter;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.selderio.fiba3x3.util.transform.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TeamsAdapter extends CursorPagingAdapter<Team> {

  /**
   * When true, getItemLabel returns null for every row, so no category headers are shown.
   */
  private boolean flat;
  private TeamActionListener listener;

  public void setFlat(boolean value) {
    flat = value;

  }

  public void setTeamActionListener(TeamActionListener listener) {
    this.listener = listener;
  }

  public interface TeamActionListener {
    void onTeamActionClick(Team team);
    void onPlayerClick(Player player);
  }

  protected class EventTeamCardView extends BaseInjectedFrameLayout<Team, Void> {

    @InjectView(R.id.subheader) TextView tvSubheader;
    @InjectView(R.id.event_team_members_layout) LinearLayout teamMembersLayout;
    @InjectView(R.id.event_team_name) TextView teamName;
    @InjectView(R.id.event_team_action) TextView action;
    @InjectView(R.id.load_more_progress) ProgressBar progress;

    public EventTeamCardView(Context context) {
      super(context);
      applyFont();
    }

    @Override public int getLayoutResId() {
      return R.layout.view_event_team_card;
    }

    /**
     * A null team leaves the card untouched, so a recycled card keeps the previous team's
     * contents.
     */
    @Override
    public void bindItem(int position, final Team team, String sectionHeader, boolean showProgress) {

      // Bind team details
      if (team == null) return;

      TextViewUtils.setTextOrHide(tvSubheader, sectionHeader);
      teamName.setText(team.name);
      addTeamMembers(team.teamMembers);
      setActionListener(team);
      progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    private void addTeamMembers(List<Player> teamMembers) {
      // Cards are reused, so the old player rows must be removed first; without this, rows from
      // earlier teams would pile up.
      teamMembersLayout.removeAllViews();
      if (teamMembers == null) return;

      LayoutInflater inflater =
          (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for (final Player player : teamMembers) {
        View view =
            inflater.inflate(R.layout.view_event_team_player, teamMembersLayout, false);

        RelativeLayout playerLayout = (RelativeLayout) view.findViewById(R.id.event_team_player_layout);
        ImageView playerImage = (ImageView) view.findViewById(R.id.event_team_player_image);
        TextView playerName = (TextView) view.findViewById(R.id.event_team_player_name);
        TextView playerLocation = (TextView) view.findViewById(R.id.event_team_player_location);

        TypefaceManager.getInstance().applyMediumTypeface(getContext(), playerName);

        playerName.setText(Player.getCombinedName(player));
        // Each row is freshly inflated, so an empty location or image URL leaves the layout's
        // default text or image.
        if (!TextUtils.isEmpty(player.homeLocation))
          playerLocation.setText(player.homeLocation);

        // Show avatar
        if (!TextUtils.isEmpty(player.imageTinyUrl))
          Picasso.with(getContext())
              .load(player.imageTinyUrl)
              .error(player.isFemale() ? R.drawable.default_avatar_female_medium_circle
                  : R.drawable.default_avatar_male_medium_circle)
              .transform(new CircleTransform())
              .into(playerImage);

        // Players without an id get no click handler, so the listener only ever receives players
        // that have an id.
        if (!TextUtils.isEmpty(player.id)) {
          playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (listener != null) listener.onPlayerClick(player);
            }
          });
        }

        teamMembersLayout.addView(view);
      }
    }

    private void setActionListener(final Team team) {
      // The action button is shown only for teams with an id and is set to GONE otherwise, which
      // also resets a recycled card.
      if (!TextUtils.isEmpty(team.id)) {
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (listener != null) listener.onTeamActionClick(team);
          }
        });
      } else {
        action.setVisibility(View.GONE);
      }
    }

    private void applyFont() {
      TypefaceManager.getInstance().applyMediumTypeface(getContext(), teamName);
    }
  }

  @Override public View createItemView(Context context, int viewType) {
    return new EventTeamCardView(context);
  }

  @Override public String getItemLabel(Context context, int position, Team item) {

    String result = null;
    // Example: teams in categories Men, Men, Women give the labels Men, null, Women at positions
    // 0, 1 and 2. A team without category details gets null.
    if (!flat && item.categoryDetails != null) {
      result = item.categoryDetails.name;

      // Position 0 always keeps its label, because there is no previous team to compare with.
      if (position != 0 && !needsHeader(result, getItem(position - 1))) {
        result = null;
      }
    }

    return result;
  }

  /**
   * Whole rows never react to taps; only the player rows and the action button inside a card do.
   */
  @Override public boolean isClickable(int position) {
    return false;
  }

  @Override public int getHeaderCount() {
    return 0;
  }

  private boolean needsHeader(String header, Team previousTeam) {
    // A previous team with no category details counts as a change, so the current category's
    // header is shown.
    return header != null && (previousTeam.categoryDetails == null
        || !header.equals(previousTeam.categoryDetails.name));
  }
}
