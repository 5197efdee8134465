package com.alnerel.melrinia.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the view from the bottom up to the given fraction of its height, with a wave on top.
 */
public class MultiWaveHeader extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public float progress;

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(46, 157, 87));
    }

    /**
     * The filled fraction, from 0 (empty) to 1 (full).
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Height 200 at progress 0.25 gives top 150 and amplitude 10, so the wave crests at 140.
        float top = height * (1 - progress);
        // Capped by top, so the crest never rises above the view. At progress 1 the surface is
        // flat.
        float amplitude = Math.min(height / 20, top);
        path.reset();
        path.moveTo(0, height);
        // One full sine period across the width, sampled every 4 px. The path then closes down the
        // right edge.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
