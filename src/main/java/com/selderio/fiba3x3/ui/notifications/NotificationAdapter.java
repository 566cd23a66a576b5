/*
 * Paged list adapter for the notifications screen that draws each row with NotificationView. A row
 * counts as read when the server marked it read, or when its id was added through addIdAndRefresh
 * after a tap, so the fragment can dim a row at once without reloading. Read rows get a faded
 * image and disabled text views. The image style depends on the card type, and a row's progress
 * bar shows while the next page loads.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.CardType;
import com.selderio.fiba3x3.model.Notification;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;
import com.selderio.fiba3x3.util.DateFormatter;
import com.selderio.fiba3x3.util.transform.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends PagingRecyclerAdapter<Notification> {

    /**
     * Ids tapped during this adapter's lifetime. The list only grows and add does not check for
     * duplicates; a new adapter, as created in onActivityCreated, starts empty.
     */
    private List<String> pendingIds = new ArrayList<>();

    /**
     * The position must be the tapped row's adapter position, because refreshItem rebinds that row
     * so bindItem sees the new id. An empty id still refreshes the row but changes nothing.
     */
    public void addIdAndRefresh(String id, int position) {
        if (!TextUtils.isEmpty(id)) {
            pendingIds.add(id);
        }
        refreshItem(position);
    }

    @Override
    public View createItemView(Context context, int viewType) {
        return new NotificationView(context);
    }

    @Override
    public String getItemLabel(Context context, int position, Notification item) {
        // No row labels, so bindItem always receives null for label.
        return null;
    }

    @Override
    public boolean isClickable(int position) {
        return true;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    protected class NotificationView extends BaseInjectedFrameLayout<Notification, Void> {

        @InjectView(R.id.image)
        ImageView image;
        @InjectView(R.id.text_date)
        TextView tvDate;
        @InjectView(R.id.text_title)
        TextView tvTitle;
        @InjectView(R.id.text_body)
        TextView tvBody;
        @InjectView(R.id.load_more_progress)
        ProgressBar progress;

        public NotificationView(Context context) {
            super(context);
            // Called after super, so it relies on tvTitle being set by then; the typeface is
            // applied once per view, not on each bind.
            applyTitleStyle();
        }

        @Override
        public int getLayoutResId() {
            return R.layout.view_notification;
        }

        @Override
        public void bindItem(int position, Notification item, String label, boolean loadingMore) {
            // A local tap overrides a stale server flag. For example, a row fetched unread and
            // then tapped shows as read, even after a reload, for as long as this adapter keeps
            // its pendingIds.
            boolean isRead = pendingIds.contains(item.id) || item.isRead;
            loadCardImage(item.cardType, item.imageMediumUrl, isRead);
            bindText(item, isRead);
            progress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        }

        /**
         * Player cards load a circle-cropped image over an oval outline, and event cards load a
         * poster over a rectangle outline. Any other or missing type shows a fixed placeholder and
         * loads no URL. Every branch sets both background and image, so a recycled view never
         * keeps the previous row's frame.
         */
        private void loadCardImage(CardType cardType, String imageMediumUrl, boolean isRead) {
            // Set before the branch so it covers placeholders and loaded images alike: 0.3 when
            // read, fully opaque when unread.
            image.setAlpha(isRead ? 0.3f : 1f);
            if (cardType != null) {
                switch (cardType) {
                    case Player:
                        image.setBackgroundResource(R.drawable.shape_yellow_oval_stroke_small);
                        Picasso.with(getContext())
                                .load(imageMediumUrl)
                                .placeholder(R.drawable.default_avatar_male_medium_circle)
                                .transform(new CircleTransform())
                                .into(image);
                        break;
                    case Event:
                        image.setBackgroundResource(R.drawable.shape_yellow_rectangle_stroke_small);
                        Picasso.with(getContext())
                                .load(imageMediumUrl)
                                .placeholder(R.drawable.default_event_poster_medium)
                                .into(image);
                        break;
                    default:
                        image.setBackgroundResource(R.drawable.shape_yellow_rectangle_stroke_small);
                        image.setImageResource(R.drawable.default_3x3_placeholder_medium);
                        break;
                }
            } else {
                image.setBackgroundResource(R.drawable.shape_yellow_rectangle_stroke_small);
                image.setImageResource(R.drawable.default_3x3_placeholder_medium);
            }
        }

        private void bindText(Notification item, boolean isRead) {
            // The three text views always share one enabled state, so the layout's state-dependent
            // colors mark the whole row as read or unread.
            tvTitle.setEnabled(!isRead);
            tvDate.setEnabled(!isRead);
            tvBody.setEnabled(!isRead);
            // The relative label is computed at bind time, so it only updates when the row is
            // rebound.
            tvDate.setText(DateFormatter.toRelativeTimeLabel(getContext(), item.timestampUtc));
            tvTitle.setText(item.notificationTitle);
            tvBody.setText(item.notificationBody);
        }

        private void applyTitleStyle() {
            TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvTitle);
        }
    }
}
