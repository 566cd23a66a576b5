/*
 * Drives a RecyclerView of player events that places up to two kinds of header rows before the
 * superclass's paged rows: an invitation-code input row when enabled, then the pending
 * invitations. getInvitationOffset and getHeaderCount fix these position ranges, and getEvent,
 * getItemViewType, onBindViewHolder and getSectionTitle all map a position through them. The code
 * row has view type 10 and its own holder, while the superclass builds the other rows and
 * createItemView makes each of them a PlayerEventCardView. Submitting text in the code row calls
 * the registered InvitationCodeListener, and updateInvitations replaces the invitation list and
 * redraws every row.
 */
package com.selderio.fiba3x3.ui.players;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.PlayerEvent;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;
import com.selderio.fiba3x3.ui.views.CardInfoView;
import com.selderio.fiba3x3.ui.views.EventView;
import com.selderio.fiba3x3.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows in order: an optional invitation-code input at position 0, then the pending invitations,
 * then the paged items from the superclass. For example, with the code row enabled
 * and 2 invitations, row 0 is the input, rows 1–2 are invitations, and rows 3 onward are paged.
 */
public class PlayerEventsAdapter extends PagingRecyclerAdapter {
    /**
     * The adapter's own list: updateInvitations copies the caller's items into it, so later
     * changes to the caller's list do not reach the adapter.
     */
    private List<PlayerEvent> invitations = new ArrayList<>();
    /**
     * Fixed at construction; it decides whether row 0 is the code input.
     */
    private boolean invitationEnabled;
    private InvitationCodeListener invitationCodeListener;

    public PlayerEventsAdapter(boolean invitationEnabled) {
        this.invitationEnabled = invitationEnabled;
    }

    public void setInvitationCodeListener(InvitationCodeListener listener) {
        this.invitationCodeListener = listener;
    }

    public void updateInvitations(List<PlayerEvent> invitations) {
        // Cleared before adding, so a null argument leaves no invitations rather than keeping the
        // old ones.
        this.invitations.clear();
        if (invitations != null) {
            this.invitations.addAll(invitations);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for the code input row. With the code row enabled and 2 invitations, position 0
     * gives null, position 2 gives invitations.get(1), and position 3 is read from the superclass.
     */
    public PlayerEvent getEvent(int position) {
        PlayerEvent event = null;
        if (position >= getInvitationOffset()) {
            if (position < getHeaderCount()) {
                event = invitations.get(position - getInvitationOffset());
            } else {
                // The full adapter position is passed on, not one reduced by the header count.
                event = (PlayerEvent) super.getItem(position);
            }
        }
        return event;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position < getInvitationOffset()) {
            // Value 10 marks the code input row, and onCreateViewHolder and onBindViewHolder test
            // the same value, so all three must agree and the superclass must not use 10 for its
            // own rows.
            viewType = 10;
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 10:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_invitation_code, parent, false);
                viewHolder = new InvitationCodeViewHolder(itemView);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public View createItemView(Context context, int viewType) {
        // Returns a card view for every viewType.
        return new PlayerEventCardView(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 10:
                InvitationCodeViewHolder codeViewHolder = (InvitationCodeViewHolder) holder;
                // The listener is reattached on each bind and reads invitationCodeListener only
                // when the action fires, so a listener registered after binding still receives the
                // code.
                codeViewHolder.invitationCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Fires on the Done action, or on any key event carrying the Enter key
                        // code, whatever its action.
                        if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                                || actionId == EditorInfo.IME_ACTION_DONE)) {
                            if (invitationCodeListener != null) {
                                invitationCodeListener.onInvitationCodeSubmitted(v.getText().toString());
                            }
                        }
                        // Returning false leaves the action unconsumed, so the editor's default
                        // handling still runs.
                        return false;
                    }
                });
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public Object getItem(int position) {
        // Goes through getEvent, so the code row yields null and invitation rows yield
        // invitations, not superclass items.
        return getEvent(position);
    }

    @Override
    public String getItemLabel(Context context, int position, Object item) {
        return getSectionTitle(context, position, (PlayerEvent) item);
    }

    /**
     * Gives the pending-invitations title to the first invitation row, an upcoming or past title
     * to the first paged row and to any paged row whose isInPast differs from the row above, and
     * null elsewhere. Example with the code row and no invitations: position 1 equals both the
     * offset and the header count, so the first test fails on the empty list and the row gets the
     * upcoming or past title.
     */
    public String getSectionTitle(Context context, int position, PlayerEvent item) {
        String title = null;
        if (position >= getInvitationOffset()) {
            if (position == getInvitationOffset() && invitations.size() > 0) {
                title = context.getString(R.string.player_pending_event_invitations);
            } else if (position == getHeaderCount() || (position > getHeaderCount()
                    && (item.isInPast != getEvent(position - 1).isInPast))) {
                title = context.getString(item.isInPast ? R.string.player_past_events : R.string.player_upcoming_events);
            }
        }
        return title;
    }

    @Override
    public boolean isClickable(int position) {
        // Every row, including the code input and the invitations, reports itself clickable.
        return true;
    }

    @Override
    public int getHeaderCount() {
        // With the code row enabled and 3 invitations this is 4, so the first paged row is
        // position 4.
        return getInvitationOffset() + invitations.size();
    }

    private int getInvitationOffset() {
        return invitationEnabled ? 1 : 0;
    }

    protected class PlayerEventCardView extends BaseInjectedFrameLayout<PlayerEvent, Void> {
        @InjectView(R.id.card_view)
        CardView cardView;

        @InjectView(R.id.subheader)
        TextView tvSubheader;

        @InjectView(R.id.event)
        EventView viewEvent;

        @InjectView(R.id.info)
        CardInfoView viewInfo;

        public PlayerEventCardView(Context context) {
            super(context);
            // viewInfo is used right after super(context), so the injected views must already be
            // bound when the superclass constructor returns. The first layout width is the medium
            // avatar size plus the gap between image and text.
            viewInfo.setFirstLayoutWidth(getResources().getDimensionPixelSize(R.dimen.list_item_avatar_size_medium)
                    + getResources().getDimensionPixelSize(R.dimen.space_between_image_and_text));
            viewInfo.setSecondImageShown(true);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.view_player_event_card;
        }

        @Override
        public View getClickableView() {
            return cardView;
        }

        @Override
        public void bindItem(int position, PlayerEvent item, String labelValue, boolean showProgress) {
            // A null item leaves the card showing whatever it was last bound to.
            if (item != null) {
                TextViewUtils.setTextOrHide(tvSubheader, labelValue);
                viewEvent.setPlayerEvent(item);
                viewInfo.bindPlayerEvent(item);
            }
        }
    }

    public static class InvitationCodeViewHolder extends RecyclerView.ViewHolder {
        private EditText invitationCodeInput;

        public InvitationCodeViewHolder(View itemView) {
            super(itemView);
            this.invitationCodeInput = (EditText) itemView.findViewById(R.id.edit_invitation_code);
            // The medium typeface is applied once, when the holder is created, not on each bind.
            TypefaceManager.getInstance().applyMediumTypeface(itemView.getContext(), invitationCodeInput);
        }
    }

    /**
     * Implemented by the host to receive the text from the code row when Done or Enter is used.
     */
    public interface InvitationCodeListener {
        public void onInvitationCodeSubmitted(String invitationCode);
    }

}
