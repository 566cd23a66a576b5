/*
 * Connects the eight views of a player card's inflated layout to the fields of a TeamPlayerCard,
 * and later clears them. Unlike the team screen's injector, it has no parent injector to call
 * first. inject pairs findRequiredView with castView for each field, and reset sets the same eight
 * fields back to null.
 */
package com.selderio.fiba3x3.ui.teams;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class TeamPlayerCard$$ViewInjector<T extends TeamPlayerCard> implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Each lookup is required. A missing id or a view of the wrong type makes ButterKnife
        // throw, and the quoted field name appears in its message.
        view = finder.findRequiredView(source, R.id.team_player_card_view, "field 'cardView'");
        target.cardView = finder.castView(view, R.id.team_player_card_view, "field 'cardView'");
        view = finder.findRequiredView(source, R.id.team_player_image, "field 'playerImageView'");
        target.playerImageView = finder.castView(view, R.id.team_player_image, "field 'playerImageView'");
        view = finder.findRequiredView(source, R.id.team_player_invitation, "field 'invitationTextView'");
        target.invitationTextView = finder.castView(view, R.id.team_player_invitation, "field 'invitationTextView'");
        view = finder.findRequiredView(source, R.id.team_player_name, "field 'playerNameTextView'");
        target.playerNameTextView = finder.castView(view, R.id.team_player_name, "field 'playerNameTextView'");
        view = finder.findRequiredView(source, R.id.team_player_team_country, "field 'playerTeamAndCountryTextView'");
        target.playerTeamAndCountryTextView = finder.castView(view, R.id.team_player_team_country, "field 'playerTeamAndCountryTextView'");
        view = finder.findRequiredView(source, R.id.team_player_action_layout, "field 'actionLayout'");
        target.actionLayout = finder.castView(view, R.id.team_player_action_layout, "field 'actionLayout'");
        view = finder.findRequiredView(source, R.id.team_player_action_accept, "field 'actionAccept'");
        target.actionAccept = finder.castView(view, R.id.team_player_action_accept, "field 'actionAccept'");
        view = finder.findRequiredView(source, R.id.team_player_action_reject, "field 'actionReject'");
        target.actionReject = finder.castView(view, R.id.team_player_action_reject, "field 'actionReject'");
    }

    @Override public void reset(T target) {
        // Nulling the fields releases the card's references to its inflated child views.
        target.cardView = null;
        target.playerImageView = null;
        target.invitationTextView = null;
        target.playerNameTextView = null;
        target.playerTeamAndCountryTextView = null;
        target.actionLayout = null;
        target.actionAccept = null;
        target.actionReject = null;
    }
}
