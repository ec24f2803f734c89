/*
 * Two-finger pinch detector that also passes the touched view to its listener. A pinch begins
 * when a second finger goes down (onScaleBegin; it goes on only if that returns true), each move
 * of the two fingers reports onScale with the scale factor since the last accepted report (the
 * boolean tells whether the fingers moved apart, i.e. the factor is above 1; returning true
 * accepts the report), and it ends when fewer than two fingers remain or the gesture is
 * cancelled (onScaleEnd). Focus is the midpoint of the two fingers, the span vector points from
 * the first to the second.
 */
package ja.burhanrashid52.photoeditor;

import android.view.MotionEvent;
import android.view.View;

class ScaleGestureDetector {

    interface OnScaleGestureListener {
        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        boolean onScale(View view, ScaleGestureDetector detector, boolean isGrowing);

        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector, boolean isGrowing) {
            return false;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }

    private final OnScaleGestureListener mListener;
    private boolean mInProgress;
    private float mFocusX;
    private float mFocusY;
    private final Vector2D mCurrSpanVector = new Vector2D();
    private float mPrevSpan;
    private float mCurrSpan;

    ScaleGestureDetector(OnScaleGestureListener listener) {
        mListener = listener;
    }

    boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        boolean twoFingers = event.getPointerCount() >= 2;

        if (mInProgress && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2))) {
            mInProgress = false;
            mListener.onScaleEnd(view, this);
            return true;
        }

        if (!twoFingers)
            return false;

        update(event);
        if (action == MotionEvent.ACTION_POINTER_DOWN && !mInProgress) {
            mPrevSpan = mCurrSpan;
            mInProgress = mListener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && mInProgress) {
            boolean accepted = mListener.onScale(view, this, getScaleFactor() > 1f);
            if (accepted)
                mPrevSpan = mCurrSpan;
        }
        return true;
    }

    private void update(MotionEvent event) {
        float x0 = event.getX(0), y0 = event.getY(0);
        float x1 = event.getX(1), y1 = event.getY(1);
        mFocusX = (x0 + x1) / 2f;
        mFocusY = (y0 + y1) / 2f;
        mCurrSpanVector.set(x1 - x0, y1 - y0);
        mCurrSpan = mCurrSpanVector.length();
    }

    boolean isInProgress() {
        return mInProgress;
    }

    float getFocusX() {
        return mFocusX;
    }

    float getFocusY() {
        return mFocusY;
    }

    Vector2D getCurrentSpanVector() {
        return mCurrSpanVector;
    }

    float getScaleFactor() {
        return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1f;
    }
}
