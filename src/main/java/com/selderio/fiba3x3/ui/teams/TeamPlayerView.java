/*
 * A team-player row that shows a name, description, avatar, optional status and error. When the
 * row is removable, the user can swipe its inner frame sideways to remove it.
 * onInterceptTouchEvent only watches the gesture: it tracks velocity and moves the frame through
 * its margins. On release, a fling in the drag direction or a drag past half the width completes
 * the swipe; otherwise the frame slides back. Completing slides the frame off, hides it, collapses
 * the row's height to zero and then reports onPlayerRemoved. The animating flag blocks drags and
 * new animations while either animation runs.
 */
package com.selderio.fiba3x3.ui.teams;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.ImageUtils;
import com.selderio.fiba3x3.util.FormatUtils;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.transform.CircleTransform;
import com.squareup.picasso.Picasso;

public class TeamPlayerView extends FrameLayout implements View.OnClickListener
{
    public interface OnPlayerActionListener
    {
        void onPlayerRemoved(String playerId);

        void onPlayerClicked(String playerId);
    }

    private ViewConfiguration viewConfiguration;

    /**
     * Fling speed bounds in pixels per second and the touch slop in pixels, all scaled for the
     * screen and read once in init.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;

    private VelocityTracker velocityTracker;
    /**
     * Raw X at ACTION_DOWN; the drag offset is downX minus the current raw X, so it is positive
     * when the finger moves left.
     */
    private float downX;
    /**
     * Becomes true once a move passes the touch slop and stays true until the next ACTION_DOWN;
     * for removable rows it also suppresses the click that ends the drag.
     */
    private boolean swiping;
    /**
     * Stays true from the start of the slide until the collapse ends, or until a cancelled slide
     * returns, so no new drag can interfere.
     */
    private boolean animating;

    private boolean removable;
    private String playerId;

    private OnPlayerActionListener listener;

    @InjectView(R.id.team_player_layout)
    RelativeLayout layout;

    @InjectView(R.id.team_player_image)
    ImageView image;

    @InjectView(R.id.remove)
    ImageView imgRemove;

    @InjectView(R.id.team_player_frame)
    FrameLayout frame;

    @InjectView(R.id.team_player_status)
    TextView tvStatus;

    @InjectView(R.id.team_player_name)
    TextView tvName;

    @InjectView(R.id.team_player_description)
    TextView tvDescription;

    @InjectView(R.id.team_player_error)
    TextView tvError;

    public TeamPlayerView(Context context)
    {
        super(context);
        init();
    }

    public TeamPlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TeamPlayerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPlayer(Player player)
    {
        updatePlayer(player, null, false);
    }

    public void setPlayerWithDescription(Player player, String description)
    {
        updatePlayer(player, description, false);
    }

    /**
     * The name is only set when both first and last names are non-empty; otherwise tvName keeps
     * its previous text. External players are bound by email with a placeholder image, and the
     * description argument is not used for them.
     */
    public void updatePlayer(Player player, String description, boolean showStatus)
    {
        if (showStatus)
        {
            TextViewUtils.setTextOrHide(tvStatus, player.getStatusInTeamText(getContext()));
        }

        if(!TextUtils.isEmpty(player.firstName) && !TextUtils.isEmpty(player.lastName))
        {
            tvName.setText(Player.getCombinedName(player));
        }

        if (player.isExternal)
        {
            bindExternalPlayer(player);
        }
        else
        {
            bindRegisteredPlayer(player, description);
        }
    }

    /**
     * Resolves both resource ids through FormatUtils and then applies the same show-or-hide
     * behaviour as setNameAndDescription.
     */
    public void setNameAndDescriptionRes(int nameRes, int descriptionRes)
    {
        setNameAndDescription(
                FormatUtils.getStringOrEmpty(getContext(), nameRes),
                FormatUtils.getStringOrEmpty(getContext(), descriptionRes));
    }

    public void setNameAndDescription(String name, String description)
    {
        TextViewUtils.setTextOrHide(tvName, name);
        TextViewUtils.setTextOrHide(tvDescription, description);
    }

    public void setError(String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            tvError.setText(text);
            tvError.setVisibility(View.VISIBLE);
        }
        else
        {
            tvError.setVisibility(View.GONE);
        }
    }

    /**
     * The playerId given here is what both callbacks report. A null listener also removes the
     * click handler from the layout, so taps no longer reach onClick.
     */
    public void setActionListener(OnPlayerActionListener listener, String playerId, boolean removable)
    {
        this.listener = listener;
        this.playerId = playerId;
        this.removable = removable;
        layout.setOnClickListener(listener == null ? null : this);
    }

    /**
     * The theme background at alpha 180 is laid over the whole view as a dimming foreground.
     */
    public void applyForegroundOverlay()
    {
        Drawable foreground = ImageUtils.getThemeBackground(getContext());
        foreground.setAlpha(180);
        setForeground(foreground);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.team_player_layout:
            {
                // For a removable row that was just dragged, swiping is true and the tap is
                // ignored. Non-removable rows still report the tap, because dragFrame never moves
                // them.
                if (listener != null && (!swiping || !removable))
                {
                    listener.onPlayerClicked(playerId);
                }
                break;
            }
        }
    }

    /**
     * Always returns false, so touches are never taken from the child views; the method only
     * observes the gesture to drive the swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        int index = event.getActionIndex();
        int action = event.getActionMasked();
        int pointerId = event.getPointerId(index);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                swiping = false;
                // Raw coordinates are used so the offset is not skewed while the frame, and so the
                // row's contents, move under the finger.
                downX = event.getRawX();
                if (velocityTracker == null)
                {
                    velocityTracker = VelocityTracker.obtain();
                }
                else
                {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            {
                // The frame returns to rest, and the tracker is released and set to null, so the
                // next ACTION_DOWN obtains a new one.
                cancelSwipe();
                try
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                catch (IllegalStateException e)
                {
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                // Units of 1000 give pixels per second, the same units as the fling bounds from
                // ViewConfiguration.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity(pointerId);
                if (swiping)
                {
                    // For example, with a width of 400, a drag of 250 px gives a margin whose size
                    // is over 200 and completes. A 100 px drag completes only when released with a
                    // fling speed in range in the same direction. A release without swiping
                    // changes nothing.
                    if ((isFlingVelocity(xVelocity) && isFlingTowardsOffset(xVelocity)) || isPastSwipeThreshold())
                    {
                        completeSwipe();
                    }
                    else
                    {
                        cancelSwipe();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                velocityTracker.addMovement(event);
                float deltaMove = downX - event.getRawX();

                // Once the slop is passed, every later move drags the frame, even a small one,
                // until the next down.
                if (swiping || Math.abs(deltaMove) > touchSlop)
                {
                    swiping = true;
                    dragFrame(deltaMove);
                }
                break;
            }
        }
        return false;
    }

    private void init()
    {
        // Inflating with this as the root adds the layout as children, and ButterKnife then fills
        // the @InjectView fields from it.
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_team_player, this));
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvName);

        viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    /**
     * A non-empty description takes priority over the home location. Without an image URL, the
     * image view keeps whatever it showed before. On a load error, the avatar falls back to a
     * default that depends on gender.
     */
    private void bindRegisteredPlayer(Player player, String description)
    {
        if (!TextUtils.isEmpty(description))
        {
            TextViewUtils.setTextOrHide(tvDescription, description);
        }
        else
        {
            TextViewUtils.setTextOrHide(tvDescription, player.homeLocation);
        }

        if (!TextUtils.isEmpty(player.imageTinyUrl))
        {
            Picasso.with(getContext())
                    .load(player.imageTinyUrl)
                    .error(player.isFemale() ? R.drawable.default_avatar_female_medium_circle : R.drawable.default_avatar_male_medium_circle)
                    .transform(new CircleTransform())
                    .into(image);
        }

        image.setBackgroundResource(R.drawable.shape_yellow_oval_stroke_small);
    }

    private void bindExternalPlayer(Player player)
    {
        TextViewUtils.setTextOrHide(tvDescription, player.email);
        image.setImageResource(R.drawable.anonymous_user_photo_active_small_circle);
        image.setBackgroundResource(R.drawable.shape_yellow_oval_stroke_small);
    }

    /**
     * Puts the remove icon on the side the frame uncovers. With the frame moved left, onLeft is
     * true and the icon aligns right. RelativeLayout.TRUE sets a rule and 0 clears it.
     */
    private void alignRemoveButton(boolean onLeft)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgRemove.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, onLeft ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, !onLeft ? RelativeLayout.TRUE : 0);
        imgRemove.requestLayout();
    }

    /**
     * Opposite margins shift the frame without resizing it. An offset of 50 gives a left margin of
     * -50 and a right margin of 50, which moves it 50 px left, and the remove icon aligns right.
     */
    private void dragFrame(float offset)
    {
        if (!removable || animating)
        {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        params.setMargins((int) -offset, 0, (int) offset, 0);
        frame.requestLayout();
        alignRemoveButton(offset > 0);
    }

    private void cancelSwipe()
    {
        if (!removable || animating)
        {
            return;
        }

        animateSwipe(false);
    }

    private void completeSwipe()
    {
        if (!removable || animating)
        {
            return;
        }

        animateSwipe(true);
    }

    /**
     * Half the view's width is the distance past which a release completes the removal even
     * without a fling.
     */
    private boolean isPastSwipeThreshold()
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        return Math.abs(params.leftMargin) > getWidth() / 2;
    }

    private boolean isFlingVelocity(float velocity)
    {
        return minFlingVelocity <= Math.abs(velocity) && Math.abs(velocity) <= maxFlingVelocity;
    }

    /**
     * The margin is minus the offset, so a left drag gives a negative margin and a leftward fling
     * has negative velocity; matching signs mean the fling continues the drag.
     */
    private boolean isFlingTowardsOffset(float velocity)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        return (params.leftMargin > 0 && velocity > 0) || (params.leftMargin < 0 && velocity < 0);
    }

    private void animateSwipe(final boolean complete)
    {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();

        int width = getWidth();
        // The target keeps the drag's side. With a width of 400 and a left margin of -120,
        // completion animates from -120 to -400, and cancelling animates back to 0. A margin of
        // exactly 0 counts as the right side.
        int finalValue = (params.leftMargin > 0 ? 1 : -1) * width;

        ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, complete ? finalValue : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                params.leftMargin = (Integer) animation.getAnimatedValue();
                // The right margin mirrors the left so the frame keeps its width while it slides.
                params.rightMargin = -(Integer) animation.getAnimatedValue();
                frame.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Set at start rather than at creation, so the flag only covers time when the
                // animation is actually running.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // A completed slide keeps animating true and hands over to the collapse, which
                // clears it; only a slide back clears it here.
                if (complete)
                {
                    frame.setVisibility(View.INVISIBLE);
                    animateCollapse();
                }
                else
                {
                    animating = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Shrinks the row's own height from its current value to 0 over 200 ms; the cast requires the
     * parent to give LinearLayout params. The remove icon fades in step with the height, so at
     * half height its alpha is 0.5. At the end the row is GONE, animating is cleared and the
     * removal is reported.
     */
    private void animateCollapse()
    {
        final int startHeight = getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                imgRemove.setAlpha((float) params.height / startHeight);
                requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                setVisibility(View.GONE);
                animating = false;
                if (listener != null)
                {
                    listener.onPlayerRemoved(playerId);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        animator.setDuration(200);
        animator.start();
    }
}
