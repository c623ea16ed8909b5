/*
 * Fills the whole view with a vertical gradient that runs from one color resource at the top to
 * another at the bottom. It rebuilds the gradient on every draw, so it follows the current height.
 */
package com.miladex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.trackview.findphone.R;

public class RecordingShadowView extends View {

    public RecordingShadowView(Context context) {
        super(context);
    }

    public RecordingShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int colorStart = this.getResources().getColor(R.color.recording_shadow_start_color);
        int colorEnd = this.getResources().getColor(R.color.recording_shadow_end_color);

        Paint paint = new Paint();
        // With null positions, the two colors spread evenly from y = 0 to y = height. CLAMP
        // repeats the end colors outside that span.
        paint.setShader(new LinearGradient(0, 0, 0, height, new int[]{colorStart, colorEnd}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
    }
}
