// Stand-in for PhotoView 1.x's PhotoViewAttacher (an outside image-zoom library no registry
// serves): it carries only the photo-tap listener the app implements and reports taps on the
// ImageView it is attached to.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnClickListener {

    public interface OnPhotoTapListener {
        /** x and y are the tap's place within the shown picture, from 0 to 1. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private final ImageView imageView;
    private OnPhotoTapListener photoTapListener;
    private float lastX = -1, lastY = -1;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
        imageView.setOnClickListener(listener == null ? null : this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return false;
    }

    @Override
    public void onClick(View v) {
        // A click without a touch (keyboard, accessibility) counts as a tap in the middle.
        float x = lastX < 0 ? v.getWidth() / 2f : lastX;
        float y = lastY < 0 ? v.getHeight() / 2f : lastY;
        lastX = lastY = -1;
        Drawable d = imageView.getDrawable();
        RectF shown = d == null ? new RectF(0, 0, v.getWidth(), v.getHeight())
                : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (d != null) {
            Matrix m = new Matrix(imageView.getImageMatrix());
            m.postTranslate(imageView.getPaddingLeft(), imageView.getPaddingTop());
            m.mapRect(shown);
        }
        if (shown.width() > 0 && shown.height() > 0 && shown.contains(x, y)) {
            photoTapListener.onPhotoTap(v, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
        } else {
            photoTapListener.onOutsidePhotoTap();
        }
    }
}
