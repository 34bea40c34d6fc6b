/*
 * An ImageView that clips its drawing to a rounded rectangle matching the view's full size, with a
 * fixed corner radius of 18 canvas units.
 */
package com.brarevex.videocropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircularImageView extends AppCompatImageView {

    private RectF bounds;
    private Path path;
    private float cornerRadius = 18f;

    public CircularImageView(Context context){
        super(context);
        initPath();
    }

    public CircularImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        initPath();
    }

    public CircularImageView(Context context, AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        initPath();
    }

    private void initPath(){
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are rebuilt on each draw so the clip follows size changes. Clipping before
        // super.onDraw keeps the image inside the rounded shape.
        bounds = new RectF(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
