/*
 * Draws a prize wheel as equal pie segments, each with its item's label, and spins it so a chosen
 * item stops under a fixed cursor image. The constructor stacks a full-size custom-drawn wheel
 * view and a cursor centred at the top above it. The setters store items, colours and turn count,
 * redrawing where needed. startLuckyWheelWithTargetIndex animates the wheel's rotation and, when
 * the animation ends, calls the registered listener with the item's position counted from 1.
 */
package com.lanrilin.freegiftcards.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

// The wheel: one segment per item, item 0 starting at the top and going clockwise; the cursor stays at the top
// while the inner wheel view turns.
public class LuckyWheelView extends FrameLayout
{
    public interface LuckyRoundItemSelectedListener
    {
        void LuckyRoundItemSelected(int index);
    }

    private List<LuckyItem> items = new ArrayList<>();
    private int round;
    private int backgroundColor, textColor;
    private LuckyRoundItemSelectedListener listener;
    private final ImageView cursor;
    private final View wheel;

    public LuckyWheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        wheel = new View(context)
        {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas)
            {
                // The radius fits the smaller side, so the wheel stays round in a view that is not
                // square.
                float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
                paint.setColor(backgroundColor);
                canvas.drawCircle(cx, cy, radius, paint);
                if (items.isEmpty()) return;
                // Segments use 95% of the radius, leaving a rim of the background colour; with 8
                // items each segment spans 45 degrees.
                float sweep = 360f / items.size(), inner = radius * 0.95f;
                RectF oval = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(radius / 7);
                for (int i = 0; i < items.size(); i++)
                {
                    paint.setColor(items.get(i).color);
                    // Canvas angles start at three o'clock and run clockwise, so -90 puts item 0's
                    // start at the top; with 8 items, item 1 covers -45 to 0.
                    canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
                    double middle = Math.toRadians(-90 + (i + 0.5) * sweep);
                    paint.setColor(textColor);
                    // The label sits on the segment's middle angle at 65% of the inner radius, and
                    // the y given is the text baseline.
                    canvas.drawText(items.get(i).text, cx + (float) Math.cos(middle) * inner * 0.65f,
                            cy + (float) Math.sin(middle) * inner * 0.65f, paint);
                }
            }
        };
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cursor = new ImageView(context);
        addView(cursor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setData(List<LuckyItem> data)
    {
        // The caller's list is kept itself, not copied, so later changes to it show on the next
        // redraw.
        items = data;
        wheel.invalidate();
    }

    public void setRound(int round)
    {
        this.round = round;
    }

    public void setLuckyWheelBackgrouldColor(int color)
    {
        backgroundColor = color;
        wheel.invalidate();
    }

    public void setLuckyWheelTextColor(int color)
    {
        textColor = color;
        wheel.invalidate();
    }

    public void setLuckyWheelCursorImage(int drawable)
    {
        cursor.setImageResource(drawable);
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener)
    {
        this.listener = listener;
    }

    // turns `round` full turns and stops with item `index` under the cursor; reports the position counted from 1
    public void startLuckyWheelWithTargetIndex(final int index)
    {
        float sweep = 360f / items.size();
        // This drops whole turns left from the last spin, so 2047.5 becomes 247.5. With round at
        // least 1, the target below then lies ahead of the start and the wheel turns forward.
        wheel.setRotation(wheel.getRotation() % 360);
        // Turning by r moves a segment midpoint at m degrees from the top to m + r, and the target
        // makes that sum a multiple of 360. For 8 items, index 2 and round 5, the target is 1800 +
        // 360 - 112.5 = 2047.5, and 112.5 + 2047.5 = 2160. The duration is 500 ms per round, here
        // 2.5 s.
        wheel.animate()
                .rotation(round * 360f + 360f - (index + 0.5f) * sweep)
                .setDuration(round * 500L)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Item 0 arrives as 1.
                        if (listener != null) listener.LuckyRoundItemSelected(index + 1);
                    }
                })
                .start();
    }
}
