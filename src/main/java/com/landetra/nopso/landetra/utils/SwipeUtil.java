package com.landetra.nopso.landetra.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.View;

/**
 * Swipe callback for a RecyclerView. Rows are not dragged (onMove does nothing); the subclass
 * decides in onSwiped what a swipe does. While a row is swiped to the left, the space it leaves
 * is filled with the left colour and the left label is written at its right edge.
 */
public abstract class SwipeUtil extends ItemTouchHelper.SimpleCallback {

    private final Context context;
    private final Paint backgroundPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String leftSwipeLable = "";
    private int leftcolorCode = Color.RED;

    public SwipeUtil(int dragDirs, int swipeDirs, Context context) {
        super(dragDirs, swipeDirs);
        this.context = context;
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        // A row that is no longer in the adapter has nothing to draw behind it.
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION
                && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            backgroundPaint.setColor(leftcolorCode);
            c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(),
                    itemView.getBottom(), backgroundPaint);

            if (leftSwipeLable != null && leftSwipeLable.length() > 0) {
                float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                        context.getResources().getDisplayMetrics());
                float centreY = (itemView.getTop() + itemView.getBottom()) / 2f;
                float baseline = centreY - (labelPaint.descent() + labelPaint.ascent()) / 2f;
                c.drawText(leftSwipeLable, itemView.getRight() - margin, baseline, labelPaint);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * The text written behind a row swiped to the left, such as "Archive".
     */
    public void setLeftSwipeLable(String leftSwipeLable) {
        this.leftSwipeLable = leftSwipeLable;
    }

    /**
     * The colour (a colour value, not a resource id) behind a row swiped to the left.
     */
    public void setLeftcolorCode(int leftcolorCode) {
        this.leftcolorCode = leftcolorCode;
    }
}
