/*
 * A RelativeLayout that holds a source image with hidden brush and filter layers, and serves as
 * the touch listener for image and text layers placed over a parent editor view. setValue records
 * the added view, its parent and the parent's on-screen bounds, and then calls setProperties.
 * setProperties builds an ImageBean or TextBean whose position is scaled to an 800-pixel reference
 * width, stores it in a shared list and reports it to the listener. onTouch later sorts each touch
 * by the view's tag, picks a layer on down and pans it on move within the parent. Most state is
 * static, so every instance shares it, and setValue must run before any touch.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import ja.burhanrashid52.photoeditor.databean.ImageBean;
import ja.burhanrashid52.photoeditor.databean.TextBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the OnTouchListener for itself, its children and each added layer, so one onTouch sees
 * every layer's events.
 */
public class PhotoEditorView extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "PhotoEditorView";
    /**
     * Text view of the most recently added text layer; static, so it is shared by every instance.
     */
    static TextView focusEditView;
    static ImageView focusImageView;
    /**
     * Bounds of the touched layer at ACTION_DOWN, relative to parentRect; the working bounds in
     * scaleLeft and the others start from the same values.
     */
    private static float oriLeft, oriTop, oriRight, oriBottom;
    /**
     * Margin in pixels that top, bottom, left and right allow beyond the parent, and that counts
     * twice in their minimum-size rule.
     */
    private static int offset = 20;
    /**
     * Global visible rect of the parent editor view, set in setValue; getCoordinate subtracts its
     * left and top, so every layer coordinate is relative to the last parent registered.
     */
    private static Rect parentRect = new Rect();
    /**
     * Built in setValue with left and top equal to parentRect's, but right and bottom equal to the
     * parent's width and height; move compares layer sizes against those two.
     */
    private static Rect mParentRect = new Rect();
    private static int STATUS_IDLE = 1;
    private static int STATUS_MOVE = 2;
    private static int STATUS_SCALE = 3;
    private static int SCALE_TOP = 1;
    private static int SCALE_BOTTOM = 2;
    private static int SCALE_LEFT = 3;
    private static int SCALE_RIGHT = 4;
    /**
     * Every ImageBean created by setProperties is appended here, and onTouch searches it by uuid
     * to set selectView.
     */
    private static ArrayList<ImageBean> type_images = new ArrayList<ImageBean>();
    /**
     * Every TextBean created by setProperties is appended here; shared across instances like the
     * image list.
     */
    private static ArrayList<TextBean> type_texts = new ArrayList<TextBean>();
    /**
     * Raw touch position minus mParentRect's left and top, updated on each ACTION_MOVE.
     */
    private static float mNowX;
    private static float mNowY;
    private static boolean leftBordor;
    private static boolean topBordor;
    private static boolean rightBordor;
    private static boolean bottomBordor;
    /**
     * Working edges of a corner drag, seeded at ACTION_DOWN and then changed as deltas by top,
     * bottom, left and right.
     */
    private static float scaleLeft;
    private static float scaleTop;
    private static float scaleRight;
    private static float scaleBottom;
    /**
     * Records what the latest touch hit: an image, a text, a corner control or empty space.
     */
    private static ForcusViweType forcusViweType = ForcusViweType.SpaceView;
    /**
     * Bean of the image whose uuid matches focusImageView's tag; ACTION_MOVE and onScale read its
     * field to block background images.
     */
    static ImageBean selectView;
    /**
     * Parent editor view from the last setValue call; setProperties divides its width by
     * TAG_SCREEN_W.
     */
    private static RelativeLayout parentView;
    //追踪父view
    private static RelativeLayout preParentView;
    private static int width;
    private static int height;
    /**
     * Lower and upper bounds that move clamps a layer's scale factor to.
     */
    private static float minimumScale = .5f;
    private static float maximumScale = 10.0f;
    private static float preScale = 0f;
    private static String GRAVITY_LEFT = "GRAVITY_LEFT";
    private static String GRAVITY_CENTER = "GRAVITY_CENTER";
    private static String GRAVITY_RIGHT = "GRAVITY_RIGHT";
    private static int TYPE_IMAGE = 1;
    private static int TYPE_TEXT = 2;
    /**
     * Reference width for stored coordinates: with a parent 1600 pixels wide the factor is 2, so a
     * layer 400 pixels from the left is stored as 200.
     */
    public static final int TAG_SCREEN_W = 800;
    public static final int TAG_SCREEN_H = 480;
    /**
     * Half-size of the square around each corner that getDirection accepts as a hit on that
     * corner.
     */
    private final static int touchDistance = 120;
    /**
     * Direction codes returned by getDirection and isSeletedControllerCircle and dispatched in
     * moveSignalTest; CENTER stands for a plain pan.
     */
    private final static int LEFT_TOP = 17;
    private final static int RIGHT_TOP = 18;
    private final static int LEFT_BOTTOM = 19;
    private final static int RIGHT_BOTTOM = 20;
    private final static int TOP = 21;
    private final static int LEFT = 22;
    private final static int BOTTOM = 23;
    private final static int RIGHT = 24;
    private final static int CENTER = 25;
    private final static int TOUCH_TWO = 33;
    /**
     * View ids given to the image, brush and filter layers; the brush and filter layout rules name
     * imgSrcId to align with the image.
     */
    private final static int imgSrcId = 1;
    private final static int brushSrcId = 2;
    private final static int glFilterId = 3;
    private float oriDis = 1f;
    private int innerRadius = 60;
    private RectF outterRect, innerRect;
    private View deleteView;
    /**
     * Side of the square corner hit rects built in init.
     */
    private int CIRCLE_WIDTH = 60;
    private Rect circleRect = new Rect();
    /**
     * Touch position at ACTION_DOWN in view-local and raw coordinates; ACTION_MOVE measures its
     * pan delta from mPrevX and mPrevY.
     */
    private float mPrevX, mPrevY, mPrevRawX, mPrevRawY;
    /**
     * All four start as the same 60 by 60 square at the parent's origin; isSeletedControllerCircle
     * tests them against parent-relative touch points.
     */
    private RectF leftTopCircleRect, rightTopCircleRect, leftBottomRect, rightBottomRect;
    private Bitmap circleBit;
    private Context context;
    /**
     * Package-level detector whose onTouchEvent also takes the touched view; its callbacks go to
     * ScaleGestureListener.
     */
    private ScaleGestureDetector mScaleGestureDetector;
    protected Matrix mSuppMatrix = new Matrix();
    private boolean mIsTextPinchZoomable;
    private FilterImageView mImgSource;
    private BrushDrawingView mBrushDrawingView;
    private ImageFilterView mImageFilterView;
    private OnPhotoEditorListener mOnPhotoEditorListener;
    private int dragDirection;
    private FrameLayout border;
    protected int lastX;
    protected int lastY;
    private View touchView;
    private View photoAddView;
    private MultiTouchListener.OnMultiTouchListener onMultiTouchListener;
    private boolean isRotateEnabled;
    private boolean isBackground = false;
    private String iName = null;
    /**
     * Last touch phase seen by onTouch: 0 after down, 1 after up, 2 during move.
     */
    private int Action = 0;
    private List<View> childViews;
    /**
     * Most recent bean built by setProperties; replaced with a new object on each call.
     */
    ImageBean type_image = new ImageBean();
    TextBean type_text = new TextBean();
    Map<String, ImageBean> imagesMap = new LinkedHashMap<String, ImageBean>();
    Map<String, TextBean> textMap = new LinkedHashMap<String, TextBean>();
    /**
     * Bounds of the added view from setProperties, later those of touchView as computed at
     * ACTION_UP.
     */
    private Rect outRect;
    float currentX = 0, currentY = 0;
    private int[] location = new int[2];
    private int starh, starw, endh, endw;
    private int status = STATUS_IDLE;
    private int scaleDerict = SCALE_TOP;
    private boolean isScaleEnabled;
    private GestureDetector mGestureListener = null;
    private boolean isTranslateEnabled;
    /**
     * Id of the pointer that drives panning; -1 means no pointer is tracked, so findPointerIndex
     * yields -1 and ACTION_MOVE skips the pan.
     */
    private int mActivePointerId = -1;
    private OnGestureControl mOnGestureControl;
    /**
     * View from the last ACTION_UP; the overlap test at ACTION_DOWN compares the new view with it.
     */
    View preTouchView;
    private View noWFocusView;
    Boolean saveInstance;
    /**
     * Bounds of the current layer as left, top, right, bottom relative to parentRect, rebuilt from
     * getCoordinate on every touch.
     */
    private RectF cropRect;
    protected int startX;
    protected int startY;

    /**
     * Every constructor clears saveInstance and then runs init, so all share the same child setup.
     */
    public PhotoEditorView(Context context) {
        super(context);
        this.saveInstance = false;
        init(context, null);

    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.saveInstance = false;
        init(context, attrs);
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.saveInstance = false;
        init(context, attrs);
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.saveInstance = false;
        init(context, attrs);
    }

    /**
     * Also stores the given view in the static preParentView, so the value is shared by every
     * instance.
     */
    public PhotoEditorView(Context context, PhotoEditorView parentView) {
        super(context);
        this.saveInstance = false;
        preParentView = parentView;
        init(context, null);
    }

    /**
     * Creates the image layer, applies an XML photo_src drawable if present, builds both gesture
     * detectors and the corner rects, and creates the brush and filter layers hidden and aligned
     * to the image's top and bottom.
     */
    private void init(Context context, AttributeSet attrs) {
        this.isTranslateEnabled = true;
        this.isScaleEnabled = true;
        this.isRotateEnabled = true;

        childViews = new ArrayList<>();
        mImgSource = new FilterImageView(getContext());
        mImgSource.setId(imgSrcId);
        mImgSource.setAdjustViewBounds(true);
        LayoutParams imgSrcParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        imgSrcParams.addRule(CENTER_IN_PARENT, -1);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoEditorView);
            Drawable imgSrcDrawable = a.getDrawable(R.styleable.PhotoEditorView_photo_src);
            if (imgSrcDrawable != null) {
                //Check if image source is set from XML
                mImgSource.setImageDrawable(imgSrcDrawable);
            }
            a.recycle();
        }

        mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
        mGestureListener = new GestureDetector(new GestureListener());

        leftTopCircleRect = new RectF(0, 0, CIRCLE_WIDTH, CIRCLE_WIDTH);
        rightTopCircleRect = new RectF(leftTopCircleRect);
        leftBottomRect = new RectF(leftTopCircleRect);
        rightBottomRect = new RectF(leftTopCircleRect);
        // circleRect takes the decoded icon's size so it can be drawn or hit-tested at its natural
        // dimensions.
        circleBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate);
        circleRect.set(0, 0, circleBit.getWidth(), circleBit.getHeight());


        mBrushDrawingView = new BrushDrawingView(getContext());
        mBrushDrawingView.setId(brushSrcId);
        mBrushDrawingView.setVisibility(GONE);
        LayoutParams brushParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        brushParam.addRule(CENTER_IN_PARENT, -1);
        // Aligning top and bottom to the image id makes this layer span exactly the image's
        // vertical extent when laid out in this RelativeLayout.
        brushParam.addRule(ALIGN_TOP, imgSrcId);
        brushParam.addRule(ALIGN_BOTTOM, imgSrcId);

        //mImageFilterView
        mImageFilterView = new ImageFilterView(getContext());
        mImageFilterView.setId(glFilterId);
        mImageFilterView.setVisibility(GONE);
        LayoutParams filterViewParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        filterViewParam.addRule(CENTER_IN_PARENT, -1);
        filterViewParam.addRule(ALIGN_TOP, imgSrcId);
        filterViewParam.addRule(ALIGN_BOTTOM, imgSrcId);

        // Each newly loaded source bitmap resets the filter to NONE and becomes the filter view's
        // input, so a preview never shows an older image.
        mImgSource.setOnImageChangedListener(new FilterImageView.OnImageChangedListener() {
            @Override
            public void onBitmapLoaded(Bitmap sourceBitmap) {
                mImageFilterView.setFilterEffect(PhotoFilter.NONE);
                mImageFilterView.setSourceBitmap(sourceBitmap);
                Log.d(TAG, "onBitmapLoaded() called with: sourceBitmap = [" + sourceBitmap + "]");
            }
        });
    }

    public ImageView getSource() {
        return mImgSource;
    }

    BrushDrawingView getBrushDrawingView() {
        return mBrushDrawingView;
    }

    /**
     * When the filter view is showing, its rendered bitmap replaces the source image, the filter
     * view is hidden and only then is the caller given the bitmap; failures pass through
     * unchanged. With no filter showing, the current source bitmap goes back straight away.
     */
    void saveFilter(final OnSaveBitmap onSaveBitmap) {
        if (mImageFilterView.getVisibility() == VISIBLE)
            mImageFilterView.saveBitmap(new OnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap saveBitmap) {
                    mImgSource.setImageBitmap(saveBitmap);
                    mImageFilterView.setVisibility(GONE);
                    onSaveBitmap.onBitmapReady(saveBitmap);
                }

                @Override
                public void onFailure(Exception e) {
                    onSaveBitmap.onFailure(e);
                }
            });
        else
            onSaveBitmap.onBitmapReady(mImgSource.getBitmap());
    }

    /**
     * Reloads the source bitmap every time, so a new filter is applied to the source image rather
     * than on top of the last preview.
     */
    void setFilterEffect(PhotoFilter filterType) {
        mImageFilterView.setVisibility(VISIBLE);
        mImageFilterView.setSourceBitmap(mImgSource.getBitmap());
        mImageFilterView.setFilterEffect(filterType);
    }

    /**
     * Same steps as the PhotoFilter overload, but with a caller-built effect.
     */
    void setFilterEffect(CustomEffect customEffect) {
        mImageFilterView.setVisibility(VISIBLE);
        mImageFilterView.setSourceBitmap(mImgSource.getBitmap());
        mImageFilterView.setFilterEffect(customEffect);
    }

    /**
     * Branches on the border's tag text: a BACKGROUND tag returns at once and records nothing, an
     * IMAGE tag builds an ImageBean, and any other tag is treated as text.
     */
    private void setProperties() {
        List<Bitmap> savedList = new ArrayList<>();
        // Factor from screen pixels to the 800-wide reference; with a 400-pixel parent it is 0.5,
        // so a layer 100 pixels from the left is stored as left 200.
        float scalePercent = parentView.getWidth() / (float) TAG_SCREEN_W;
        int parentHeight = parentView.getHeight();
        if (border.getTag().toString().contains(ViewType.BACKGROUND.toString())) {
            return;
        } else if (border.getTag().toString().contains(ViewType.IMAGE.toString())) {
            type_image = new ImageBean();

            // String.format gets no arguments here, so the name is the type text followed by the
            // current millisecond; two images added in the same millisecond get the same uuid.
            iName = String.format(ViewType.IMAGE.toString() + String.valueOf(System.currentTimeMillis()));
            focusImageView = touchView.findViewById(R.id.imgPhotoEditorImage);

            if (photoAddView != null) {
                outRect = new Rect(photoAddView.getLeft(), photoAddView.getTop(),
                        photoAddView.getRight(), photoAddView.getBottom());
            }
            // The list holds top, left, width and height in that order, relative to parentRect.
            List<Float> floats = getCoordinate(focusImageView);
            type_image.scaleMode = "aspectFit";
            type_image.uuid = iName;
            type_image.type = "image";
            type_image.imgName = "";
            type_image.isForceCircle = false;
            type_image.top = floats.get(0) / scalePercent;
            type_image.left = floats.get(1) / scalePercent;
            type_image.width = floats.get(2) / scalePercent;
            type_image.height = floats.get(3) / scalePercent;
            if (isBackground)
                type_image.field = "background";
            else type_image.field = "photo";
            type_image.imgName = "";
            // Tagging the added view with its uuid lets it be matched to its bean later.
            photoAddView.setTag(iName);
            type_images.add(type_image);
            forcusViweType = ForcusViweType.ImageView;

            // Image beans are reported with a null text bean; the text branch does the reverse.
            mOnPhotoEditorListener.onAddViewListener(photoAddView, type_image, null);

        } else {
            type_text = new TextBean();
            // For text the uuid goes on this inner text view, not on photoAddView.
            focusEditView = touchView.findViewById(R.id.tvPhotoEditorText);

            if (photoAddView != null) {
                outRect = new Rect(photoAddView.getLeft(), photoAddView.getTop(),
                        photoAddView.getRight(), photoAddView.getBottom());
            }

            List<Float> floats = getCoordinate(focusEditView);
            // A local name that shadows the field, so iName keeps the last image name.
            String iName = String.format(ViewType.TEXT.toString() + String.valueOf(System.currentTimeMillis()));
            focusEditView.setTag(iName);

            type_text.uuid = iName;
            type_text.type = "text";
            type_text.top = floats.get(0) / scalePercent;
            type_text.left = floats.get(1) / scalePercent;
            type_text.width = floats.get(2) / scalePercent;
            type_text.height = floats.get(3) / scalePercent;
            // New text layers start empty, black, 15 points, unstyled, with align "0%"; the
            // listener is expected to fill in real values.
            type_text.fontSize = 15.0f;

            type_text.isItalic = false;
            type_text.isUnderlined = false;
            type_text.isBold = false;
            type_text.align = "0%";

            type_text.field = "text";
            type_text.text = "";
            type_text.fontColor = "#000000";

            type_texts.add(type_text);
            forcusViweType = ForcusViweType.TextView;
            mOnPhotoEditorListener.onAddViewListener(photoAddView, null, type_text);

        }
        // Converts the added view's top, left, width and height into a left, top, right, bottom
        // rect; a BACKGROUND tag returns before this.
        cropRect = new RectF(getCoordinate(photoAddView).get(1), getCoordinate(photoAddView).get(0), getCoordinate(photoAddView).get(1) + getCoordinate(photoAddView).get(2), getCoordinate(photoAddView).get(0) + getCoordinate(photoAddView).get(3));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Removes duplicates while keeping first-seen order, testing with contains and so with equals;
     * the cost grows with the square of the list size, and a null element is kept once.
     */
    public static ArrayList getSingle(ArrayList list) {
        ArrayList tempList = new ArrayList();   //用于存储无重复值的列表

        for (Object str : list) {
            if (!tempList.contains(str)) {
                tempList.add(str);
            }
        }
        return tempList;
    }

    // 返回相对于父view的 top、left、width、height
    private static List<Float> getCoordinate(View layer) {
        // Uses the global visible rect, so a partly clipped layer reports only its visible part.
        // Example: parent at (0, 200) and layer visible at (50, 300, 250, 400) give top 100, left
        // 50, width 200, height 100.
        List<Float> floats = new ArrayList<Float>();
        Rect visibleRect = new Rect();
        layer.getGlobalVisibleRect(visibleRect);
        float top = (float) visibleRect.top - parentRect.top;
        float left = (float) visibleRect.left - parentRect.left;
        float width = (float) visibleRect.right - (float) visibleRect.left;
        float height = (float) visibleRect.bottom - (float) visibleRect.top;
        floats.add(top);
        floats.add(left);
        floats.add(width);
        floats.add(height);
        return floats;
    }


    /**
     * Pans the view by the deltas, then multiplies both scale axes by deltaScale and clamps them:
     * scaleX 1.5 with deltaScale 8 gives 12, which is clamped to 10.
     */
    private static void move(View v, ImageBean img, TransformInfo info, float scaleFactor) {
        List<Float> floats = getCoordinate(v);
        float top = floats.get(0);
        float left = floats.get(1);
        float width = floats.get(2);
        float height = floats.get(3);
        int roundWidth = Math.round(width);
        int roundHeight = Math.round(height);

        // A layer already as wide or as tall as the parent is neither panned nor scaled while the
        // gesture is growing it; shrinking still goes ahead.
        if (roundWidth == mParentRect.right && scaleFactor > 1)
            return;
        if (roundHeight == mParentRect.bottom && scaleFactor > 1)
            return;
        // Panning runs before scaling, so the bounds check in adjustTranslation uses the scale
        // from before this step.
        adjustTranslation(v, info.deltaX, info.deltaY);
        // 设置缩放比例
        float scale = v.getScaleX() * info.deltaScale;
        scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
        float scaleY = v.getScaleY() * info.deltaScale;
        scaleY = Math.max(info.minimumScale, Math.min(info.maximumScale, scaleY));
        v.setScaleX(scale);
        v.setScaleY(scaleY);
    }

    /**
     * Moves the scale bounds by dragging the given corner.
     *
     * @param leftWithWight the dragged corner
     */
    private static void moveSignalTest(View v, float mPrevX, float mPrevY, float x, float y, int leftWithWight) {
        //left right 主要是水平方向
        //top bottom 主要是垂直方向
        //scale 主要依赖于对角点
        List<Float> floats = getCoordinate(v);
        float top = floats.get(0);
        float left = floats.get(1);
        float width = floats.get(2);
        float height = floats.get(3);
        // Each corner moves its two adjoining edges; x and y are added as deltas, not used as
        // absolute positions.
        switch (leftWithWight) {
            case LEFT_TOP:
                left(v, x);
                top(v, y);
                break;
            case RIGHT_TOP:
                right(v, x);
                top(v, y);
                break;
            case LEFT_BOTTOM:
                left(v, x);
                bottom(v, y);
                break;
            case RIGHT_BOTTOM:
                right(v, x);
                bottom(v, y);
                break;
        }
        // These clamps run after the edge helpers and are tighter than their -offset allowance, so
        // a left edge moved to -15 ends at 0; right and bottom are capped at parentRect's global
        // right and bottom.
        if (scaleLeft < 0) {
            scaleLeft = 0;
        }
        if (scaleRight > parentRect.right) {
            scaleRight = parentRect.right;
        }
        if (scaleTop < 0) {
            scaleTop = 0;
        }
        if (scaleBottom > parentRect.bottom) {
            scaleBottom = parentRect.bottom;
        }
    }

    /**
     * Adds y to the top edge, floors it at -offset, then keeps bottom - top - 2*offset at least
     * 200. Example: bottom 500 and top 300 leave 160, so top becomes 260. The size rule runs last
     * and can push top below -offset: bottom 100 gives top -140.
     */
    private static void top(View v, float y) {
        scaleTop = scaleTop + y;
        if (scaleTop < -offset) {
            scaleTop = -offset;
        }
        if (scaleBottom - scaleTop - offset * 2 < 200) {
            scaleTop = scaleBottom - offset * 2 - 200;
        }
    }

    /**
     * Adds y to the bottom edge, caps it at parentRect.bottom + offset, then keeps at least 200
     * pixels plus twice the offset below the top: top 100 forces bottom to at least 340.
     */
    private static void bottom(View v, float y) {
        scaleBottom = scaleBottom + y;
        if (scaleBottom > parentRect.bottom + offset) {
            scaleBottom = parentRect.bottom + offset;
        }
        if (scaleBottom - scaleTop - offset * 2 < 200) {
            scaleBottom = scaleTop + 200 + offset * 2;
        }
    }

    /**
     * Adds x to the right edge, caps it at parentRect.right + offset, then keeps it at least 240
     * pixels right of scaleLeft, so left 50 forces right to at least 290.
     */
    private static void right(View v, float x) {
        scaleRight = scaleRight + x;
        if (scaleRight > parentRect.right + offset) {
            scaleRight = parentRect.right + offset;
        }
        if (scaleRight - scaleLeft - offset * 2 < 200) {
            scaleRight = scaleLeft + offset * 2 + 200;
        }
    }

    /**
     * Adds x to the left edge, floors it at -offset, then keeps it at least 240 pixels left of
     * scaleRight; the size rule wins over the floor when scaleRight is small.
     */
    private static void left(View v, float x) {
        scaleLeft = scaleLeft + x;
        if (scaleLeft < -offset) {
            scaleLeft = -offset;
        }
        if (scaleRight - scaleLeft - offset * 2 < 200) {
            scaleLeft = scaleRight - offset * 2 - 200;
        }
    }

    /**
     * Pans the given view by <code>deltaX</code> and <code>deltaY</code>,
     * keeping it inside its parent.
     *
     * @param deltaX how much to pan the view on the X axis
     * @param deltaY how much to pan the view on the Y axis
     */
    private static void adjustTranslation(View v, float deltaX, float deltaY) {

        // mapVectors applies the view's scale and rotation but not its translation, turning a
        // finger delta measured in the view's own coordinates into a delta in the parent's
        // coordinates.
        float[] deltaVector = {deltaX, deltaY};
        v.getMatrix().mapVectors(deltaVector);

        int w = v.getWidth();

        int h = v.getHeight();

        View parent = (View) v.getParent();

        float pw = parent.getWidth();

        float ph = parent.getHeight();

        int[] location = new int[2];

        v.getLocationInWindow(location);

        int left = location[0];

        int top = location[1];


        // The new translation is the current one plus the mapped delta, clamped below so it keeps
        // the layout left and top edges at or right of and below the parent's origin.
        float translationX = v.getTranslationX() + deltaVector[0];

        float translationY = v.getTranslationY() + deltaVector[1];


        // Range example: getLeft 100, width 200, parent 500 lets translationX run from -100 to
        // 200. The width is the unscaled layout width, so the scaled outline can still pass the
        // edge.
        if (translationX < 0) {

            if (translationX < -v.getLeft()) {

                translationX = -v.getLeft();

            }

        } else if (translationX > 0) {

            // The check is >=, so a value exactly at the limit is set to the same value; the
            // result is unchanged.
            if (translationX >= pw - v.getLeft() - w) {

                translationX = pw - v.getLeft() - w;

            }

        }

        if (translationY < 0) {

            if (translationY < -v.getTop()) {

                translationY = -v.getTop();

            }

        } else if (translationY > 0) {

            if (translationY >= ph - v.getTop() - h) {

                translationY = ph - v.getTop() - h;

            }

        }

        v.setTranslationX(translationX);

        v.setTranslationY(translationY);
    }

    /**
     * Moves the pivot without making the view jump: maps the view's origin through its matrix
     * before and after the change and subtracts the difference from the translation. If the pivot
     * is already there, nothing changes.
     */
    private static void computeRenderOffset(View v, float pivotX, float pivotY) {
        if (v.getPivotX() == pivotX && v.getPivotY() == pivotY) {
            return;
        }

        float[] prevPoint = {0.0f, 0.0f};
        v.getMatrix().mapPoints(prevPoint);

        v.setPivotX(pivotX);
        v.setPivotY(pivotY);

        float[] currPoint = {0.0f, 0.0f};
        v.getMatrix().mapPoints(currPoint);

        float offsetX = currPoint[0] - prevPoint[0];
        float offsetY = currPoint[1] - prevPoint[1];

        v.setTranslationX(v.getTranslationX() - offsetX);
        v.setTranslationY(v.getTranslationY() - offsetY);
    }

    /**
     * Handles selecting and dragging the image and text layers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reads the event position local to v. Every view that uses this listener must carry a
        // non-null tag, because the tag text decides how the touch is sorted.
        int x = (int) event.getX();
        int y = (int) event.getY();
        ViewGroup parent = (ViewGroup) v.getParent();
        // With panning turned off, every touch is consumed and nothing else runs, not even
        // selection.
        if (!isTranslateEnabled) {
            return true;
        }
        // Only IMAGE-tagged views feed the scale and tap detectors; untagged types fall through to
        // the corner test, which also sets dragDirection when a corner is hit.
        if (v.getTag().toString().contains(ViewType.IMAGE.toString())) {
            mScaleGestureDetector.onTouchEvent(v, event);
            mGestureListener.onTouchEvent(event);
            focusImageView = v.findViewById(R.id.imgPhotoEditorImage);
            forcusViweType = ForcusViweType.ImageView;
        } else {
            if (v.getTag().toString().contains(ViewType.TEXT.toString())) {
                forcusViweType = ForcusViweType.TextView;
            } else {
                if (isSeletedControllerCircle(event.getRawX(), event.getRawY()) == true) {
                    forcusViweType = ForcusViweType.ControlPointView;
                } else {
                    forcusViweType = ForcusViweType.SpaceView;
                }
            }
        }

        // Touches on the edit text are redirected to its grandparent container, so the later
        // geometry and the up and move handling work on the whole layer frame.
        if ((v instanceof AppCompatEditText)) {
            v = (View) v.getParent().getParent();
        }
        int action = event.getAction();
        noWFocusView = v;
        // The last bean whose uuid matches the image's tag wins; with no match, selectView keeps
        // the value from an earlier touch.
        if (v.getTag().toString().contains(ViewType.IMAGE.toString())) {
            if (focusImageView == null)
                return true;
            for (int i = 0; i < type_images.size(); i++) {
                if (type_images.get(i).uuid.equals(focusImageView.getTag()))
                    selectView = type_images.get(i);
            }
        }
        List<Float> touchFloats = getCoordinate(v);
        cropRect = new RectF(touchFloats.get(1), touchFloats.get(0),
                touchFloats.get(1) + touchFloats.get(2), touchFloats.get(0) + touchFloats.get(3));

        // Masking strips the pointer index, so secondary-pointer events reach ACTION_POINTER_UP.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int tag = 0;
                // Comparison by reference: only a tag set from the same String instance matches,
                // such as a shared literal.
                if (v.getTag() == "BACKGROUND" || v.getTag() == "PhotoEditorView")
                    return true;

                View touchNoFocusView = null;
                // Looks for a sibling layer that should take this touch instead of v. If v
                // strictly encloses the sibling, the sibling is chosen only when v is
                // preTouchView. Otherwise it is chosen only when v differs from preTouchView, the
                // two rects nest, and both contain the point. A sibling being chosen makes the
                // listener return false.
                for (int j = 0; j < parent.getChildCount(); j++) {
                    // Until a view has been lifted once, any down on a parent with children is
                    // consumed here, before selection or any start state is recorded.
                    if (preTouchView == null)
                        return true;
                    View viewGroupTags = (View) parent.getChildAt(j);
                    Rect groupRect = new Rect();
                    Rect viewRect = new Rect();
                    if ((v.getTag() == "IMAGE" || v.getTag().toString().contains("TEXT")) && viewGroupTags.getTag() != "BACKGROUND") {
                        v.getHitRect(groupRect);
                        viewGroupTags.getHitRect(viewRect);
                        Rect andDrawView = new Rect();
                        v.getGlobalVisibleRect(andDrawView);
                        // The local touch point is shifted by the hit rect's corner into parent
                        // coordinates before the containment test.
                        if (groupRect.contains(groupRect.left + (int) x, groupRect.top + (int) y)) {
                            Rect viewRc = new Rect();
                            viewGroupTags.getGlobalVisibleRect(viewRc);
                            tag = andDrawView.contains(viewRc) && !andDrawView.equals(viewRc) ? 1 : 0;
                            if (viewGroupTags.getTag().toString().contains("IMAGE")) {
                                ((ImageStoreTag) ((FrameLayout) viewGroupTags).getChildAt(0)).getExtraTag();
                            }
                            if (tag == 1) {
                                Rect viewGroupTagRect = new Rect();
                                viewGroupTags.getGlobalVisibleRect(viewGroupTagRect);
                                int tr = viewGroupTagRect.contains((int) x, (int) y) ? 1 : 0;
                                if (v != preTouchView)
                                    continue;
                            } else {
                                Rect vRc = new Rect();
                                v.getGlobalVisibleRect(vRc);
                                Rect vRcc = new Rect();
                                preTouchView.getGlobalVisibleRect(vRcc);
                                boolean rectsNested = vRc.contains(vRcc) || vRcc.contains(vRc);
                                if (v == preTouchView || !rectsNested || !vRc.contains((int) event.getRawX(), (int) event.getRawY()) || !vRcc.contains((int) event.getRawX(), (int) event.getRawY()))
                                    continue;
                            }
                            touchNoFocusView = viewGroupTags;
                        } else
                            continue;
                    } else continue;
                }
                // Returning false leaves this down unconsumed by the listener, and skips selection
                // and the start-state setup below.
                if (null != touchNoFocusView)
                    return false;
                // Selection is reported before the start state is recorded, and only for downs
                // that got past the overlap test.
                mOnPhotoEditorListener.onSelectedViewChangeListener(v);
                Action = 0;

                // Raw start positions are kept in both last and start fields; ACTION_MOVE later
                // refreshes only the last ones.
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                startY = (int) event.getRawY();
                startX = (int) event.getRawX();
                List<Float> initFloats = getCoordinate(v);
                oriTop = scaleTop = initFloats.get(0);//top上边界，水平往右，垂直往下增大
                oriLeft = scaleLeft = initFloats.get(1);
                oriRight = scaleRight = oriLeft + initFloats.get(2);
                oriBottom = scaleBottom = oriTop + initFloats.get(3);

                // Every new gesture starts as a pan.
                dragDirection = CENTER;
                mPrevX = x;
                mPrevY = y;
                mPrevRawX = event.getRawX();
                mPrevRawY = event.getRawY();
                // The first finger down drives the pan until it lifts.
                mActivePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:

                // v becomes preTouchView, so the next down's overlap test is measured against this
                // layer.
                Action = 1;
                mActivePointerId = -1;
                preTouchView = v;

                List<Float> upOrigFloats = getCoordinate(touchView);
                // Left and top are rounded while right and bottom are truncated: left 10.6 with
                // width 100 gives 11 and 110.
                outRect = new Rect(Math.round(upOrigFloats.get(1)), Math.round(upOrigFloats.get(0)),
                        (int) (upOrigFloats.get(1) + upOrigFloats.get(2)), (int) (upOrigFloats.get(0) + upOrigFloats.get(3)));

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts which pointer changed from the high bits of the action value.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {

                    // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Restarting the reference at the remaining finger's position keeps the pan
                    // from jumping by the gap between the two fingers.
                    mPrevX = event.getX(newPointerIndex);
                    mPrevY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = -1;
                break;
            case MotionEvent.ACTION_MOVE:

                Action = 2;

                // The editor view itself and background-field images never pan; returning false
                // leaves these moves unconsumed.
                if (v instanceof PhotoEditorView)
                    return false;
                if (v.getTag().toString().contains(ViewType.IMAGE.toString())
                        && selectView.field.equals("background"))
                    return false;
                //原点坐标
                mNowX = event.getRawX() - mParentRect.left;
                mNowY = event.getRawY() - mParentRect.top;
                // Gives -1 after cancel or when no down was recorded, which skips the pan.
                int pointerIndex1 = event.findPointerIndex(mActivePointerId);

                if (pointerIndex1 != -1) {
                    final float x1 = event.getX(pointerIndex1);
                    final float y1 = event.getY(pointerIndex1);
                    // Only move if the ScaleGestureDetector isn't processing a gesture.
                    if (!mScaleGestureDetector.isInProgress()) {
                        // The view moves under the finger and x1 is local to it, so the gap from
                        // the down position is a new increment every time; mPrevX is left
                        // unchanged for that reason. The pan waits while a pinch is running.
                        adjustTranslation(v, x1 - mPrevX, y1 - mPrevY);
                    }
                }
                // The last raw position is refreshed even when no pan took place.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }

        return true;
    }


    /**
     * Euclidean distance between the first two pointers, so the event must hold at least two: a
     * gap of 3 and 4 gives 5.
     */
    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Turns the raw point into parent-relative coordinates and tests the corners in a fixed order
     * within touchDistance. On a small box the first match wins: with box (100, 100, 200, 200),
     * the point (190, 110) returns LEFT_TOP even though it is nearer the top-right corner.
     */
    protected int getDirection(View v, int mPrevRawX, int mPrevRawY, float top, float left, float right, float bottom) {

        int x = mPrevRawX - parentRect.left;
        int y = mPrevRawY - parentRect.top;
        int newLeft = (int) left;
        int newTop = (int) top;
        int newRight = (int) right;
        int newBottom = (int) bottom;

        if (x < newLeft + touchDistance && x > newLeft - touchDistance && y < newTop + touchDistance && y > newTop - touchDistance) {
            //左上
            return LEFT_TOP;
        } else if (x < newRight + touchDistance && x > newRight - touchDistance && y < newTop + touchDistance && y > newTop - touchDistance) {
            //右上
            return RIGHT_TOP;
        } else if (x < newLeft + touchDistance && x > newLeft - touchDistance && y < newBottom + touchDistance && y > newBottom - touchDistance) {
            //左下
            return LEFT_BOTTOM;
        } else if (x < newRight + touchDistance && x > newRight - touchDistance && y < newBottom + touchDistance && y > newBottom - touchDistance) {
            //右下
            return RIGHT_BOTTOM;
        } else {
            //平移
            Log.i(TAG, "getDirection: CENTER");
            return CENTER;
        }
    }

    /**
     * Also stores the hit corner in dragDirection, so the check changes state; a point inside
     * several squares takes the first in top-left, top-right, bottom-left, bottom-right order.
     */
    private boolean isSeletedControllerCircle(float x, float y) {
        int xx = (int) x - parentRect.left;
        int yy = (int) y - parentRect.top;
        if (leftTopCircleRect.contains(xx, yy)) {
            dragDirection = LEFT_TOP;
            return true;
        } else if (rightTopCircleRect.contains(xx, yy)) {
            dragDirection = RIGHT_TOP;
            return true;
        } else if (leftBottomRect.contains(xx, yy)) {
            dragDirection = LEFT_BOTTOM;
            return true;
        } else if (rightBottomRect.contains(xx, yy)) {
            dragDirection = RIGHT_BOTTOM;
            return true;
        }
        return false;
    }

    /**
     * Notify listener on PhotoEditor View touch
     *
     * @param view       PhotoEditor View
     * @param isStartate get current action state PhotoEditor
     */

    private void firePhotoEditorSDKListener(View view, boolean isStartate) {
        // Only a tag that is a ViewType instance notifies the listener; layers tagged with strings
        // never fire these callbacks.
        Object viewTag = view.getTag();
        if (mOnPhotoEditorListener != null && viewTag != null && viewTag instanceof ViewType) {
            if (isStartate)
                mOnPhotoEditorListener.onStartViewChangeListener((ViewType) view.getTag());
            else
                mOnPhotoEditorListener.onStopViewChangeListener((ViewType) view.getTag());
        }
    }


    /**
     * Covers this view, the added view if it is a text layer, and each child present now; children
     * added later need another call.
     */
    public void addTouchListener(View view) {
        this.setOnTouchListener(this);

        if (view.getTag().toString().contains(ViewType.TEXT.toString()))
            view.setOnTouchListener(this);
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setOnTouchListener(this);
        }
    }


    /**
     * Must run after the parent is laid out, because the parent's global rect and setProperties
     * both read its on-screen position. It also replaces the static parentView and parentRect for
     * every instance.
     */
    public void setValue(Context context, FrameLayout border, PhotoEditorView parentView,
                         View addView, boolean ismPinchTextScalable, boolean isBackground, View touchView,
                         OnPhotoEditorListener onPhotoEditorListener) {
        this.context = context;
        this.border = border;
        PhotoEditorView.parentView = parentView;
        this.photoAddView = addView;
        this.touchView = touchView;
        this.isBackground = isBackground;
        mOnPhotoEditorListener = onPhotoEditorListener;
        this.mIsTextPinchZoomable = ismPinchTextScalable;
        addTouchListener(addView);
        Handler handler = new Handler(Looper.getMainLooper());
        touchView.setOnTouchListener(this);


        // Both rects come from the same call, so mParentRect ends up as left, top, width, height:
        // a parent at (0, 200, 1080, 1400) gives (0, 200, 1080, 1200).
        Rect rect = new Rect();
        parentView.getGlobalVisibleRect(rect);
        parentRect = new Rect();
        parentView.getGlobalVisibleRect(parentRect);

        mParentRect = new Rect(Math.round(parentRect.left),
                Math.round(parentRect.top),
                parentRect.right - rect.left,
                parentRect.bottom - rect.top);

        // Runs last because it needs parentRect, touchView and the listener that were just set.
        setProperties();
    }

    /**
     * Sets a flag that is read by code beyond this view.
     */
    public void saveInstance(boolean isTrue) {
        this.saveInstance = isTrue;
    }

    /**
     * Pinch handling for image layers: begin stores the focus point as the pivot and the span
     * vector as the angle reference, and the value it returns, mIsTextPinchZoomable, decides
     * whether scaling goes on.
     */
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float mPivotX;
        private float mPivotY;
        private Vector2D mPrevSpanVector = new Vector2D();

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            mPivotX = detector.getFocusX();
            mPivotY = detector.getFocusY();
            mPrevSpanVector.set(detector.getCurrentSpanVector());
            return mIsTextPinchZoomable;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector, boolean gt) {
            if (view instanceof PhotoEditorView) {
                return false;
            } else if (selectView.field.equals("background")) {
                return false;
            } else {
                TransformInfo info = new TransformInfo();

                // 1.0 leaves the scale unchanged when scaling is disabled, because move multiplies
                // by this value.
                info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f; //false时，默认1.0
                if (isRotateEnabled) {
                    // The angle between the span vector saved at begin and the current one.
                    info.deltaAngle = Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector());
                } else {
                    info.deltaAngle = 0;
                }
                // The focus shift is measured from the focus at begin, not from the previous
                // event.
                info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0;
                info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0;
                info.pivotX = mPivotX;
                info.pivotY = mPivotY;
                info.minimumScale = minimumScale;
                info.maximumScale = maximumScale;
                focusImageView = view.findViewById(R.id.imgPhotoEditorImage);
                List<Float> floats = getCoordinate(view);
                int imgMaxWidth = Math.round(floats.get(2));
                int imgMaxHeight = Math.round(floats.get(3));
                return !mIsTextPinchZoomable;
            }
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
            super.onScaleEnd(view, detector);
        }
    }

    /**
     * Passes single taps and long presses on image layers to mOnGestureControl when one is set.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mOnGestureControl != null) {
                mOnGestureControl.onClick();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (mOnGestureControl != null) {
                mOnGestureControl.onLongClick();
            }
        }
    }

    void setOnGestureControl(OnGestureControl onGestureControl) {
        mOnGestureControl = onGestureControl;
    }

    void setOnMultiTouchListener(MultiTouchListener.OnMultiTouchListener l) {
        this.onMultiTouchListener = l;
    }

    /**
     * Callback for taps and long presses found by GestureListener.
     */
    interface OnGestureControl {
        void onClick();

        void onLongClick();
    }

    /**
     * Each kind of focus carries a fixed id from 1 to 4 through getId.
     */
    static enum ForcusViweType {
        SpaceView(1),
        ImageView(2),
        TextView(3),
        ControlPointView(4),
        ;

        private int id;

        ForcusViweType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }


    /**
     * Per-event deltas plus the scale limits, in the form move expects.
     */
    private class TransformInfo {
        public float deltaX;
        public float deltaY;
        public float deltaScale;
        public float deltaAngle;
        public float pivotX;
        public float pivotY;
        public float minimumScale;
        public float maximumScale;
    }


}
