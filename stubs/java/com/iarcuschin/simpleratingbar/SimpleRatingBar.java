/*
 * Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar (the SimpleRatingBar library),
 * which no registry reachable here serves. A small working view written from the callers in
 * src/main/java, with only the members they use:
 *  - layouts hold it as id ratingBar1 and code casts findViewById to it (so the (Context,
 *    AttributeSet) constructor), then calls setVisibility (inherited from View);
 *  - setRating(float) shows ratings such as 4.5 (parsed from the server) and 5 as "no rating";
 *  - getRating() is read by AppRating and sent to the server as app_rating;
 *  - setOnRatingBarChangeListener with the nested OnRatingBarChangeListener, whose
 *    onRatingChanged(SimpleRatingBar, float, boolean) AppRating implements: it enables Submit and
 *    calls setRating(1) when the rating is below 1.
 * It draws five stars, filled in proportion to the rating (so 4.5 shows four and a half), and
 * sets a whole-star rating from touches. Lists only display ratings and set no listener, while
 * AppRating, where the user rates, does; so the bar takes touches only while it is enabled and
 * has a listener, and is a plain display otherwise.
 */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A row of five stars that shows a rating from 0 to 5 and lets the user set one by touch. */
public class SimpleRatingBar extends View {

    /** Told when the rating changes, by the user's touch or by {@link #setRating(float)}. */
    public interface OnRatingBarChangeListener {

        /**
         * @param simpleRatingBar the bar whose rating changed
         * @param rating the new rating
         * @param fromUser true when a touch changed it, false when {@link #setRating(float)} did
         */
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int STARS = 5;
    private static final float STAR_SIZE_DP = 24f;
    private static final float GAP_DP = 4f;
    private static final float INNER_RADIUS_RATIO = 0.4f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float density;

    private float rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the standard View attributes are read from attrs. The library's own srb_ layout
        // attributes, such as star count, step size and colours, are ignored, so every bar has
        // five stars in one fixed colour.
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        int starColor = Color.rgb(0xFB, 0xC0, 0x2D);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(starColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(Math.max(1f, density));
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setColor(starColor);
    }

    /**
     * Shows the given rating, kept within 0 to 5 (NaN counts as 0). When the value changes, the
     * listener is told with fromUser false; setting the value it already has tells nobody, so a
     * listener that calls setRating does not loop.
     */
    public void setRating(float rating) {
        applyRating(rating, false);
    }

    /** The rating shown, from 0 to 5. */
    public float getRating() {
        return rating;
    }

    /**
     * Sets the listener told of rating changes, or null for none. A bar with a listener takes
     * touches (while enabled); one without is a display only.
     */
    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void applyRating(float value, boolean fromUser) {
        float clamped = Float.isNaN(value) ? 0f : Math.max(0f, Math.min(STARS, value));
        if (clamped == rating) {
            return;
        }
        rating = clamped;
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    private float gap() {
        return GAP_DP * density;
    }

    /** Side of one star's square, fitted into the space inside the padding. */
    private float starSize() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(height, (width - gap() * (STARS - 1)) / STARS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = STAR_SIZE_DP * density;
        int wanted = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + STARS * size + (STARS - 1) * gap());
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + size);
        setMeasuredDimension(resolveSize(Math.max(wanted, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0f) {
            return;
        }
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (size + gap());
            buildStar(left, top, size);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, outlinePaint);
        }
    }

    /** Puts a five-pointed star, point up, inside the square at (left, top) into starPath. */
    private void buildStar(float left, float top, float size) {
        float inset = outlinePaint.getStrokeWidth();
        float outer = size / 2f - inset;
        float inner = outer * INNER_RADIUS_RATIO;
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        starPath.reset();
        for (int point = 0; point < 10; point++) {
            double angle = -Math.PI / 2 + point * Math.PI / 5;
            float radius = point % 2 == 0 ? outer : inner;
            float x = cx + (float) (Math.cos(angle) * radius);
            float y = cy + (float) (Math.sin(angle) * radius);
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the library, a bar takes touches unless it is marked as an indicator. Here, having no
        // listener is what makes it ignore them.
        if (!isEnabled() || listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                applyRating(ratingAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                applyRating(ratingAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
                applyRating(ratingAt(event.getX()), true);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Whole-star rating for a touch at x: the star under or left of x, counted from 1. */
    private float ratingAt(float x) {
        float size = starSize();
        if (size <= 0f) {
            return rating;
        }
        float offset = x - getPaddingLeft();
        if (offset < 0f) {
            return 0f;
        }
        // Touches give whole stars only, where the library rounds to its step size, a tenth of a
        // star by default. A touch 2.5 star-plus-gap widths in floors to 2, plus 1, giving 3.
        return Math.min(STARS, (float) Math.floor(offset / (size + gap())) + 1f);
    }
}
