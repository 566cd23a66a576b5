/*
 * Renders one game as a list row, showing the team names, scores styled by outcome, a start time
 * for upcoming games, and group and court details. bindItem is the entry point: it fills the
 * names, and setScores builds both score strings, applies winner or neutral typefaces, adds
 * forfeit marks and writes the result. Team click listeners and the upcoming details are set after
 * that. Each branch sets visibility and listeners in both directions, so a view bound again keeps
 * nothing from the previous game.
 */
package com.selderio.fiba3x3.ui.categories;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Game;
import com.selderio.fiba3x3.model.GameStatus;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;
import com.selderio.fiba3x3.util.DateFormatter;
import com.selderio.fiba3x3.util.FormatUtils;
import com.selderio.fiba3x3.util.TextViewUtils;

public class ScheduleView extends BaseInjectedFrameLayout<Game, ScheduleView.ScheduleTeamListener> {

    /**
     * Implemented by the host activity, which ScheduleFragment casts and hands to its adapter. It
     * receives the team id when a team block is tapped.
     */
    public interface ScheduleTeamListener {
        void onTeamClick(String teamId);
    }

    @InjectView(R.id.subheader)
    TextView tvSubheader;

    @InjectView(R.id.team_a_layout)
    LinearLayout layoutTeamA;

    @InjectView(R.id.team_a_name)
    TextView tvTeamAName;

    @InjectView(R.id.team_a_score)
    TextView tvTeamAScore;

    @InjectView(R.id.team_a_winner)
    ImageView imageTeamA;

    @InjectView(R.id.team_b_layout)
    LinearLayout layoutTeamB;

    @InjectView(R.id.team_b_name)
    TextView tvTeamBName;

    @InjectView(R.id.team_b_score)
    TextView tvTeamBScore;

    @InjectView(R.id.team_b_winner)
    ImageView imageTeamB;

    @InjectView(R.id.divider)
    View viewDivider;

    @InjectView(R.id.time_layout)
    LinearLayout layoutTime;

    @InjectView(R.id.game_time_title)
    TextView tvTimeTitle;

    @InjectView(R.id.game_time)
    TextView tvTime;

    @InjectView(R.id.info_layout)
    FrameLayout layoutInfo;

    @InjectView(R.id.game_group_name)
    TextView tvGroupName;

    @InjectView(R.id.game_court)
    TextView tvCourt;

    public ScheduleView(Context context) {
        super(context);

        initTitleStyle();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_schedule;
    }

    @Override
    public void bindItem(int position, Game game, String subheader, boolean showProgress) {
        // A null game returns early and leaves the row showing whatever it was bound to before.
        if (game == null) {
            return;
        }

        TextViewUtils.setTextOrHide(tvSubheader, subheader);
        tvTeamAName.setText(game.teamAName);
        tvTeamBName.setText(game.teamBName);

        setScores(game);

        setTeamClickListener(layoutTeamA, game.teamAId);
        setTeamClickListener(layoutTeamB, game.teamBId);

        setUpcomingDetails(game);
    }

    /**
     * Scores start as FormatUtils strings, which may be empty. The winner and forfeit steps append
     * to these builders, so their order decides the final text. Example: team A wins by forfeit
     * and both strings are empty. A becomes "W" and B becomes "L", then the forfeit step turns B
     * into "L (F)".
     */
    private void setScores(Game game) {
        final StringBuilder scoreA = new StringBuilder();
        final StringBuilder scoreB = new StringBuilder();

        scoreA.append(FormatUtils.toString(game.teamAScore));
        scoreB.append(FormatUtils.toString(game.teamBScore));

        if (game.teamAWon) {
            applyWinnerStyle(tvTeamAName, tvTeamBName, tvTeamAScore, tvTeamBScore, imageTeamA, imageTeamB, scoreA, scoreB);
        } else if (game.teamBWon) {
            // The arguments are swapped so that team B is styled as the winner.
            applyWinnerStyle(tvTeamBName, tvTeamAName, tvTeamBScore, tvTeamAScore, imageTeamB, imageTeamA, scoreB, scoreA);
        } else {
            // With no winner known, both teams use the medium typeface and neither winner image is
            // shown.
            TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvTeamAName, tvTeamAScore);
            TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvTeamBName, tvTeamBScore);

            imageTeamA.setVisibility(INVISIBLE);
            imageTeamB.setVisibility(INVISIBLE);
        }

        // With a known winner only the loser gets the forfeit mark; with no winner both sides get
        // it.
        if (game.isForfeit) {
            if (game.teamAWon) {
                setForfeit(scoreB);
            } else if (game.teamBWon) {
                setForfeit(scoreA);
            } else {
                setForfeit(scoreA);
                setForfeit(scoreB);
            }
        }

        tvTeamAScore.setText(scoreA.toString());
        tvTeamBScore.setText(scoreB.toString());
    }

    private void applyWinnerStyle(TextView tvWinnerName,
                                  TextView tvLoserName,
                                  TextView tvWinnerScore,
                                  TextView tvLoserScore,
                                  ImageView imageWinner,
                                  ImageView imageLoser,
                                  StringBuilder winnerScore,
                                  StringBuilder loserScore) {
        TypefaceManager.getInstance().applyBoldTypeface(getContext(), tvWinnerName, tvWinnerScore);
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvLoserName, tvLoserScore);

        // A letter is used only when no score string was produced.
        if (winnerScore.length() == 0) {
            winnerScore.append("W");
        }

        if (loserScore.length() == 0) {
            loserScore.append("L");
        }

        imageWinner.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the loser's image space in the layout.
        imageLoser.setVisibility(INVISIBLE);
    }

    /**
     * An empty score becomes "F" and a non-empty one gets a suffix, so "12" becomes "12 (F)".
     */
    private void setForfeit(StringBuilder stringBuilder) {
        if (stringBuilder.length() == 0) {
            stringBuilder.append("F");
        } else {
            stringBuilder.append(" (F)");
        }
    }

    private void setTeamClickListener(LinearLayout layout, final String teamId) {
        // An empty or null team id removes any listener left from an earlier bind, so tapping that
        // block sends nothing.
        if (!TextUtils.isEmpty(teamId)) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time rather than at bind time.
                    if (getListener() != null) {
                        getListener().onTeamClick(teamId);
                    }
                }
            });
        } else {
            layout.setOnClickListener(null);
        }
    }

    private void setUpcomingDetails(Game game) {
        // The time row and its divider appear together, and only for an Upcoming game with a
        // non-empty start time.
        if (game.status != null && game.status == GameStatus.Upcoming && !TextUtils.isEmpty(game.startTime)) {
            tvTime.setText(DateFormatter.formatTime(game.startTime, false));

            viewDivider.setVisibility(VISIBLE);
            layoutTime.setVisibility(VISIBLE);
        } else {
            viewDivider.setVisibility(GONE);
            layoutTime.setVisibility(GONE);
        }

        // The info block is hidden only when the group name is empty and court is null; an empty
        // court string still shows it.
        if (TextUtils.isEmpty(game.groupName) && game.court == null) {
            layoutInfo.setVisibility(GONE);
        } else {
            tvGroupName.setText(game.groupName);
            tvCourt.setText(game.court);

            layoutInfo.setVisibility(VISIBLE);
        }
    }

    private void initTitleStyle() {
        // Depends on no game data, so it runs once from the constructor instead of on every bind.
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvTimeTitle, tvTime);
    }
}
