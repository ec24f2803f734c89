package androidx.cardview;

/** Resource ids used by the CardView library. */
public final class R {
  private R() {
  }

  /** Attributes that can be used with the CardView family of views. */
  public static final class styleable {
    private styleable() {
    }

    /**
     * <p>Attributes that can be used with a CardView.
     *
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
            0x0101013f, 0x01010140, R.attr.cardBackgroundColor, R.attr.cardCornerRadius,
            R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name android:minWidth
     */
    public static final int CardView_android_minWidth = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name android:minHeight
     */
    public static final int CardView_android_minHeight = 1;
    /**
     * <p>Background color for CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name androidx.cardview.R:cardBackgroundColor
     */
    public static final int CardView_cardBackgroundColor = 2;
    /**
     * <p>Corner radius for CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name androidx.cardview.R:cardCornerRadius
     */
    public static final int CardView_cardCornerRadius = 3;
    /**
     * <p>Elevation for CardView.
     *
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name androidx.cardview.R:cardElevation
     */
    public static final int CardView_cardElevation = 4;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name androidx.cardview.R:cardMaxElevation
     */
    public static final int CardView_cardMaxElevation = 5;
    /**
     * <p>This symbol is the offset where the
     * {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
     * attribute's value can be found in the {@link #CardView} array.
     * @attr name androidx.cardview.R:cardPreventCornerOverlap
     */
    public static final int CardView_cardPreventCornerOverlap = 6;
    /**
     * <p>This symbol is the offset where the
     * {@link androidx.cardview.R.attr#cardUseCompatPadding}
     * attribute's value can be found in the {@link #CardView} array.
     * @attr name androidx.cardview.R:cardUseCompatPadding
     */
    public static final int CardView_cardUseCompatPadding = 7;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name androidx.cardview.R:contentPadding
     */
    public static final int CardView_contentPadding = 8;
    /**
     * <p>This symbol is the offset where the
     * {@link androidx.cardview.R.attr#contentPaddingBottom}
     * attribute's value can be found in the {@link #CardView} array.
     * @attr name androidx.cardview.R:contentPaddingBottom
     */
    public static final int CardView_contentPaddingBottom = 9;
    /**
     * <p>This symbol is the offset where the
     * {@link androidx.cardview.R.attr#contentPaddingLeft}
     * attribute's value can be found in the {@link #CardView} array.
     * @attr name androidx.cardview.R:contentPaddingLeft
     */
    public static final int CardView_contentPaddingLeft = 10;
    /**
     * <p>This symbol is the offset where the
     * {@link androidx.cardview.R.attr#contentPaddingRight}
     * attribute's value can be found in the {@link #CardView} array.
     * @attr name androidx.cardview.R:contentPaddingRight
     */
    public static final int CardView_contentPaddingRight = 11;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
     * attribute's value can be found in the {@link #CardView} array.
     *
     * @attr name androidx.cardview.R:contentPaddingTop
     */
    public static final int CardView_contentPaddingTop = 12;
  }

  /** Attribute declarations that can be used with the CardView family of views. */
  public static final class attr {
    private attr() {
    }

    /** Background color for CardView. */
    public static final int cardBackgroundColor = 0x7f04008d;
    /** Corner radius for CardView. */
    public static final int cardCornerRadius = 0x7f04008e;
    /** Elevation for CardView. */
    public static final int cardElevation = 0x7f04008f;
    public static final int cardMaxElevation = 0x7f040091;
    public static final int cardPreventCornerOverlap = 0x7f040092;
    public static final int cardUseCompatPadding = 0x7f040093;
    public static final int cardViewStyle = 0x7f040094;
    public static final int contentPadding = 0x7f040121;
    public static final int contentPaddingBottom = 0x7f040122;
    public static final int contentPaddingLeft = 0x7f040124;
    public static final int contentPaddingRight = 0x7f040125;
    public static final int contentPaddingTop = 0x7f040127;
  }

  /** Style definitions declarations that can be used with the CardView family of views. */
  public static final class style {
    private style() {
    }

    public static final int Base_CardView = 0x7f140013;
    public static final int CardView = 0x7f14011e;
    public static final int CardView_Dark = 0x7f14011f;
    public static final int CardView_Light = 0x7f140120;
  }

  /** Dimension resource declarations that can be used with the CardView family of views. */
  public static final class dimen {
    private dimen() {
    }

    public static final int cardview_compat_inset_shadow = 0x7f070056;
    /** Default CardView elevation */
    public static final int cardview_default_elevation = 0x7f070057;
    /** Default CardView corner radius */
    public static final int cardview_default_radius = 0x7f070058;
  }

  /** Color resource declarations that can be used with the CardView family of views. */
  public static final class color {
    private color() {
    }

    /** Default CardView background color */
    public static final int cardview_dark_background = 0x7f06004d;
    /** Default CardView background color */
    public static final int cardview_light_background = 0x7f06004e;
    public static final int cardview_shadow_end_color = 0x7f06004f;
    public static final int cardview_shadow_start_color = 0x7f060050;
  }
}
