/*
 * Renders one game row: both team names and scores, a winner icon with W/L and forfeit marks, and
 * for upcoming games the start time, court and date. bindItem is the entry point; it calls
 * setScores, sets a click listener on each team's layout and then calls setUpcomingDetails.
 * Because a row can be bound again for another game, each helper sets visibility, typeface and
 * listener explicitly in every branch instead of relying on defaults. Team taps reach the
 * GameClickListener supplied through the base class.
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

import java.text.DateFormat;

/**
 * Generic arguments give the item type bound to the row and the listener type returned by
 * getListener.
 */
public class GameView extends BaseInjectedFrameLayout<Game, GameView.GameClickListener> {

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

    @InjectView(R.id.game_court)
    TextView tvCourt;

    @InjectView(R.id.game_date)
    TextView tvDate;

    /**
     * Receives the id of a tapped team; it fires only for teams whose id was non-empty at bind
     * time.
     */
    public interface GameClickListener {
        void onTeamClicked(String teamId);
    }

    public GameView(Context context) {
        super(context);
        // Runs after super(context), which must already have bound tvTimeTitle and tvTime for the
        // typeface call to reach them.
        setupTimeTitle();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_game;
    }

    @Override
    public void bindItem(int position, final Game game, String headerText, boolean showProgress) {
        // A null game leaves the row showing whatever it was last bound to.
        if (game != null) {
            TextViewUtils.setTextOrHide(tvSubheader, headerText);
            tvTeamAName.setText(game.teamAName);
            tvTeamBName.setText(game.teamBName);

            setScores(game);
            setTeamClickListener(layoutTeamA, game.teamAId);
            setTeamClickListener(layoutTeamB, game.teamBId);
            setUpcomingDetails(game);
        }
    }

    /**
     * Example: scores "21" and "15" with teamAWon gives A bold with its icon shown and B medium
     * with no icon; if A's formatted score were empty it would read "W". With isForfeit as well, B
     * becomes "15 (F)", or "L (F)" if its score were empty, because styleWinner fills empty texts
     * before the forfeit marks are appended.
     */
    private void setScores(Game game) {
        StringBuilder scoreA = new StringBuilder();
        StringBuilder scoreB = new StringBuilder();
        scoreA.append(FormatUtils.toString(game.teamAScore));
        scoreB.append(FormatUtils.toString(game.teamBScore));
        if (game.teamAWon) {
            styleWinner(tvTeamAName, tvTeamBName, tvTeamAScore, tvTeamBScore, imageTeamA, imageTeamB, scoreA, scoreB);
        } else if (game.teamBWon) {
            styleWinner(tvTeamBName, tvTeamAName, tvTeamBScore, tvTeamAScore, imageTeamB, imageTeamA, scoreB, scoreA);
        } else {
            TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvTeamAName, tvTeamAScore);
            TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvTeamBName, tvTeamBScore);
            imageTeamA.setVisibility(View.INVISIBLE);
            imageTeamB.setVisibility(View.INVISIBLE);
        }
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

    /**
     * Callers pass views in winner-then-loser order, so one method serves both teams winning.
     */
    private void styleWinner(TextView winnerName, TextView loserName, TextView winnerScore, TextView loserScore, ImageView winnerImage, ImageView loserImage, StringBuilder winnerScoreText, StringBuilder loserScoreText) {
        TypefaceManager.getInstance().applyBoldTypeface(getContext(), winnerName, winnerScore);
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), loserName, loserScore);
        if (winnerScoreText.length() == 0) {
            winnerScoreText.append("W");
        }
        if (loserScoreText.length() == 0) {
            loserScoreText.append("L");
        }
        winnerImage.setVisibility(View.VISIBLE);
        loserImage.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty score becomes just "F"; a number gets " (F)" appended, e.g. "15" becomes "15 (F)".
     */
    private void setForfeit(StringBuilder stringBuilder) {
        if (stringBuilder.length() == 0) {
            stringBuilder.append("F");
        } else {
            stringBuilder.append(" (F)");
        }
    }

    private void setTeamClickListener(LinearLayout layout, final String teamId) {
        // Clearing the listener for an empty id stops a reused row from keeping a previous game's
        // click handler; the listener itself is looked up when clicked, not when bound.
        if (!TextUtils.isEmpty(teamId)) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onTeamClicked(teamId);
                    }
                }
            });
        } else {
            layout.setOnClickListener(null);
        }
    }

    private void setUpcomingDetails(Game game) {
        // Only Upcoming games show the time and info sections; every other status, including null,
        // hides the divider, time and info.
        if (game.status != null && game.status == GameStatus.Upcoming) {
            if (!TextUtils.isEmpty(game.startTime)) {
                tvTime.setText(DateFormatter.formatTime(game.startTime, false));
                viewDivider.setVisibility(View.VISIBLE);
                layoutTime.setVisibility(View.VISIBLE);
            } else {
                viewDivider.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);
            }
            // Info hides only when the court is null and the start time is empty; a known start
            // time with a null court still shows the section with the date.
            if (game.court == null && TextUtils.isEmpty(game.startTime)) {
                layoutInfo.setVisibility(View.GONE);
            } else {
                tvCourt.setText(game.court);
                tvDate.setText(DateFormatter.formatDate(game.startTime, false, DateFormat.FULL));
                layoutInfo.setVisibility(View.VISIBLE);
            }
        } else {
            viewDivider.setVisibility(View.GONE);
            layoutTime.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.GONE);
        }
    }

    private void setupTimeTitle() {
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvTimeTitle, tvTime);
    }

}
