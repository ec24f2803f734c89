/*
 * The kit's title bar: a centred title with an optional image button at each side, built in code
 * inside the toolbarLayout view of the kit's activity layouts.
 */
package tw.com.lanrifen.paymentgatewaykit.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The three children are made once in the constructor and kept in final fields. The setters below
 * only change those views, so the bar keeps the same three views for its whole life.
 */
public class ToolbarLayout extends RelativeLayout {
    private final TextView titleView;
    private final ImageView leftImage;
    private final ImageView rightImage;

    /**
     * Layout inflation calls this (Context, AttributeSet) constructor. attrs goes only to
     * RelativeLayout; the bar reads no attributes of its own.
     */
    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 48 dp in pixels for the current screen: at density 2.0 it is 96 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // Each edge gets a quarter of the side: 24 px of padding on a 96 px button leaves a 48 px
        // area for the image.
        int padding = size / 4;

        leftImage = new ImageView(context);
        leftImage.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        // The side buttons start GONE. A caller must set an image and call the matching visibility
        // setter to show one.
        leftImage.setVisibility(View.GONE);
        addView(leftImage, leftParams);

        rightImage = new ImageView(context);
        rightImage.setPadding(padding, padding, padding, padding);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        rightImage.setVisibility(View.GONE);
        addView(rightImage, rightParams);

        // The title is added last, so it draws over the side buttons where they overlap.
        // CENTER_IN_PARENT centres it on the whole bar, not between the buttons, so a long title
        // can run under them.
        titleView = new TextView(context);
        // The size is in sp, so it follows the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Setting a drawable does not show the button; visibility is set separately.
     */
    public void setLeftImage(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
    }

    public void setLeftImageVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    /**
     * Setting a listener also makes the image clickable.
     */
    public void setLeftImageOnClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightImage(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
    }

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightImageOnClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    /**
     * setBackgroundColor replaces any background from XML that is not a plain colour with a plain
     * colour.
     */
    public void setLayoutBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
