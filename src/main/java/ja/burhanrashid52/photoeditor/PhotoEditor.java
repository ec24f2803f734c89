/*
 * Lays out a self-made background as editable layers over a PhotoEditorView. Each bean becomes
 * one layer, a FrameLayout (id frmBorder) placed at the bean's left/top in the view, tagged
 * "BACKGROUND", "IMAGE" or "TEXT": an image layer holds an ImageStoreTag (id imgPhotoEditorImage)
 * sized to the bean and showing its bitmap; a text layer holds a FrameLayout with a NoCursorEdit
 * (id tvPhotoEditorText) in the bean's text style. Both inner views carry the bean's uuid as their
 * extra tag (the SVG element id). Once a layer is laid out it is registered with the
 * PhotoEditorView, which then moves and selects it and reports it to the OnPhotoEditorListener.
 * Edits of a layer's text are reported through onEditTextChangeListener; clearAllViews removes the
 * layers again, reporting each removal.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ja.burhanrashid52.photoeditor.databean.ImageBean;
import ja.burhanrashid52.photoeditor.databean.TextBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditor {

    private final Context context;
    private final PhotoEditorView parentView;
    private final boolean isTextPinchZoomable;
    private final List<View> addedViews = new ArrayList<>();
    private OnPhotoEditorListener mOnPhotoEditorListener;

    private PhotoEditor(Builder builder) {
        this.context = builder.context;
        this.parentView = builder.parentView;
        this.isTextPinchZoomable = builder.isTextPinchZoomable;
        // PhotoEditorView reads the tag of every view it listens to, itself included.
        if (parentView.getTag() == null)
            parentView.setTag("PhotoEditorView");
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        mOnPhotoEditorListener = onPhotoEditorListener;
    }

    /**
     * Adds an image layer; the background picture (isBackground) is tagged "BACKGROUND" and is
     * not moved. Positions and sizes are design pixels: the editor view is laid out at the design
     * size and shown zoomed by scale as a whole, so scale is not applied to the layer itself.
     */
    public void addImage(ImageBean bean, boolean isBackground, float scale) {
        FrameLayout frame = new FrameLayout(context);
        frame.setId(R.id.frmBorder);
        frame.setTag(isBackground ? "BACKGROUND" : "IMAGE");

        ImageStoreTag image = new ImageStoreTag(context);
        image.setId(R.id.imgPhotoEditorImage);
        image.setTag("IMAGE");
        image.setExtraTag(bean.uuid);
        image.setScaleType("aspectFit".equals(bean.scaleMode) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(bean.getBitmap());
        frame.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.round(bean.width), Math.round(bean.height));
        addLayer(frame, params, bean.left, bean.top, image, isBackground);
    }

    /**
     * Adds a text layer whose box starts at the bean's left/top, with the bean's text in its font
     * size (pixels), colour and style. scale is not applied, as for images.
     */
    public void addText(TextBean bean, float scale) {
        FrameLayout frame = new FrameLayout(context);
        frame.setId(R.id.frmBorder);
        frame.setTag("TEXT");

        FrameLayout root = new FrameLayout(context);
        final NoCursorEdit text = new NoCursorEdit(context);
        text.setId(R.id.tvPhotoEditorText);
        text.setTag("TEXT");
        text.setExtraTag(bean.uuid);
        text.setText(bean.text);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.fontSize);
        text.setTextColor(null == bean.fontColor ? Color.BLACK : Color.parseColor(bean.fontColor));
        int style = (bean.isBold ? Typeface.BOLD : 0) | (bean.isItalic ? Typeface.ITALIC : 0);
        text.setTypeface(Typeface.defaultFromStyle(style));
        if (bean.isUnderlined)
            text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        root.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnPhotoEditorListener != null)
                    mOnPhotoEditorListener.onEditTextChangeListener(frame, s.toString(), text.getCurrentTextColor());
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addLayer(frame, params, bean.left, bean.top, text, false);
    }

    private void addLayer(final FrameLayout frame, RelativeLayout.LayoutParams params, float left, float top,
                          final View addView, final boolean isBackground) {
        params.leftMargin = Math.round(left);
        params.topMargin = Math.round(top);
        parentView.addView(frame, params);
        addedViews.add(frame);

        // PhotoEditorView measures the layer on screen, so it is registered after layout.
        frame.post(new Runnable() {
            @Override
            public void run() {
                if (frame.getParent() != parentView)
                    return;
                parentView.setValue(context, frame, parentView, addView, isTextPinchZoomable,
                        isBackground, frame, mOnPhotoEditorListener);
            }
        });
    }

    /**
     * Removes every layer this editor added, reporting each with the number of layers left.
     */
    public void clearAllViews() {
        while (!addedViews.isEmpty()) {
            View view = addedViews.remove(addedViews.size() - 1);
            parentView.removeView(view);
            if (mOnPhotoEditorListener != null)
                mOnPhotoEditorListener.onRemoveViewListener(getViewType(view), addedViews.size());
        }
    }

    private static ViewType getViewType(View layer) {
        Object tag = layer.getTag();
        if ("TEXT".equals(tag))
            return ViewType.TEXT;
        if ("BACKGROUND".equals(tag))
            return ViewType.BACKGROUND;
        return ViewType.IMAGE;
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        private boolean isTextPinchZoomable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        public Builder setPinchTextScalable(boolean isTextPinchZoomable) {
            this.isTextPinchZoomable = isTextPinchZoomable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
