/*
 * Hosts the photo editor where the user lays out a device's self-made background at a fixed
 * 800x480 design size and adjusts its colours. When the shared flag fires for the active slot, the
 * stored layout's image and text beans are loaded into a PhotoEditor over imgPreview, and the
 * whole preview is scaled to the screen width. Contrast, saturation and brightness sliders always
 * rebuild the background from its original bitmap, and a dark check switches all text overlays
 * between white and black. Preview and save both strip the selection borders, write each overlay's
 * position and text colour into the slot's SVG template files, and render imgPreview into an
 * 800x480 bitmap. Saving also posts that bitmap to the activity, clears the stored layout and
 * returns to the parent entry.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationBarView;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MainActivity;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.databinding.CutsomImageFragmentBinding;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.PassMsg;

import ja.burhanrashid52.photoeditor.ImageStoreTag;
import ja.burhanrashid52.photoeditor.NoCursorEdit;
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.databean.ImageBean;
import ja.burhanrashid52.photoeditor.databean.TextBean;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CustomImageFragment extends SubFragment implements OnPhotoEditorListener {
    private static final String TAG = "CustomImageFragment";

    private CutsomImageFragmentBinding binding;
    private SharedViewModel mSharedViewModel;
    private FrameLayout framePhotoEditor;
    private ImageView testImage;
    /**
     * type_text and type_image hold the bean most recently reported by onAddViewListener, and the
     * temp lists gain each reported bean in arrival order; nothing in this class clears them.
     */
    private TextBean type_text = new TextBean();
    private ImageBean type_image = new ImageBean();
    private ArrayList<TextBean> temp_type_texts = new ArrayList<TextBean>();
    private ArrayList<ImageBean> temp_type_images = new ArrayList<ImageBean>();
    private int screenWidth;

    /**
     * Live adjustment inputs for updateImage: mContrast is raw contrast SeekBar progress, later
     * mapped by mapContrast; mSaturation is a ColorMatrix saturation factor; mBrightness is an
     * offset added to each colour channel. All three start at 1.
     */
    private int mContrast = 1;
    private float mSaturation = 1;
    private float mBrightness = 1;

    /**
     * Set by darkDetechChange when it paints the text overlays white; create_svg reads it to pick
     * the SVG fill, so it must be current before an SVG is written.
     */
    private boolean changeTextColor = false;
    /**
     * Unmodified bitmap of the bean named "Image". Every adjustment starts from this copy, so
     * moving a slider repeatedly never stacks effects on an earlier result.
     */
    Bitmap backgroundBmp = null;
    View nowFocusView;
    ImageView selectedtImage;
    TextView selectedText;
    PhotoEditor mPhotoEditor;
    List<View> allChildViews = new ArrayList<>();
    boolean isFirstChange=false;
    /**
     * Screen width divided by the 800-pixel design width. It is set in the one-shot layout
     * callback and used both when beans are added and when imgPreview is zoomed.
     */
    float scale=0;
    /**
     * The active device's stored layout. Only its first entry is used: the key as the slot number
     * and the value as the list of beans.
     */
    Map<Integer, ArrayList<Object>> storeLayout = null;


    public CustomImageFragment() {
    }

    public static CustomImageFragment newInstance() {
        CustomImageFragment fragment = new CustomImageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = CutsomImageFragmentBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this fragment shares its state and flags with the other
        // fragments of that activity.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        isFirstChange = true;
        setHasOptionsMenu(true);

        // The back key returns to the parent entry, as on the sibling pages. The editor's text
        // layers take the focus, so the key is taken from the activity's back dispatcher rather
        // than from a key listener on the root view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

        // Runs once, after the first layout pass, when the window metrics are available. It sizes
        // imgPreview and computes scale before any layout is loaded into it.
        binding.imgPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenWidth = metrics.widthPixels;
                // For example, a 1080-pixel-wide screen gives 1080 / 800 = 1.35.
                scale=screenWidth/800f;
                // imgPreview is always laid out at the 800x480 design size; it is fitted to the
                // screen later by view scaling (zoomRelativeLayout), not by resizing. That keeps
                // bean coordinates and the SVG x/y values in design pixels.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(800, 480);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                binding.imgPreview.setLayoutParams(layoutParams);

                // Unregisters itself so that later layout passes do not reset the layout params.
                binding.imgPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });



        subscribe();
        setupUiListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        mSharedViewModel.setEntryFragment(EntryFragment.CustomImage);
        EntryFragment ef_previous = mSharedViewModel.getPreviousEntryFragment();
        if (EntryFragment.CustomImage.isParentFragment(ef_previous)) {
            setEF_parent(ef_previous);
        }
    }


    private void initScaleView(){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWidth = metrics.widthPixels;

        float scale = screenWidth/binding.imgPreview.getWidth();
        binding.imgPreview.setScaleX(scale);
        binding.imgPreview.setScaleY(scale);

        binding.imgPreview.setPivotX(0f);
        binding.imgPreview.setPivotY(0f);

    }

    private void setupUiListeners() {
        // Checked brings the background view to the front, above every overlay; unchecked puts it
        // back at index 0, beneath them.
        binding.switchPhotoShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    getBackgroundImage(false);
                }else{
                    getBackgroundImage(true);
                }
            }
        });
    }

    private void subscribe() {
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The flag is ignored unless a stored layout exists and its first key equals the
                // slot being edited, so a layout stored for another slot is never loaded here.
                if(mSharedViewModel.getActiveDevice().getStoreLayout()==null){
                    return;
                }
                int sort =mSharedViewModel.getActiveDevice().getStoreLayout().keySet().iterator().next();
                if(sort!=mSharedViewModel.getSelfData().getDeviceImageId().getSlot()){
                    return;
                }
                // Views are removed before the sliders are reset. If listeners from an earlier
                // load fire on setProgress, updateImage then finds no background view and returns
                // without drawing.
                binding.imgPreview.removeAllViews();
                binding.saturationSeek.setProgress(256);
                binding.contrastSeek.setProgress(50);
                binding.brightnessSeek.setProgress(255);
                initPhotoEditor();
            }
        };
        mSharedViewModel.getFlagSelfBackgroundCreate().observe(getViewLifecycleOwner(), observer);
    }

    /**
     * Scales the layout about its default centre pivot, then shifts it down by half the growth so
     * that its top edge stays where it was. Example: height 480 at scale 1.35 gives 648, so
     * translationY = (648 - 480) / 2 = 84.
     */
    private void zoomRelativeLayout(RelativeLayout layout,float scaleFactor) {
        // 取得原始大小和缩放后的大小
        int originalHeight = layout.getHeight();
        int scaledHeight = (int) (originalHeight * scaleFactor);

        // 设置缩放比例
        layout.setScaleX(scaleFactor);
        layout.setScaleY(scaleFactor);

        // 调整视图位置
        layout.setTranslationY((scaledHeight - originalHeight) / 2);
    }

    /**
     * Builds a new PhotoEditor over imgPreview, fills it from the stored bean list, and wires the
     * sliders, the preview and default buttons, and the bottom navigation. It needs storeLayout to
     * be non-null, which subscribe checks before calling it.
     */
    private void initPhotoEditor() {
        storeLayout =mSharedViewModel.getActiveDevice().getStoreLayout();
        mPhotoEditor = new PhotoEditor.Builder(getContext(), binding.imgPreview)
                        .setPinchTextScalable(true)
                        .build();
        // This fragment receives the editor's add and selection callbacks, which drive
        // nowFocusView, the selected views and the border highlighting.
        mPhotoEditor.setOnPhotoEditorListener(this);
        initEditLayout((ArrayList<Object>) storeLayout.values().iterator().next());
        setColorSeekBar();
        binding.previewScreen.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Strips the selection borders and writes the SVG files first, so that the
                // rendered preview shows no borders and matches what is saved.
                clearFrameAndCreageSvg();
                ImageView bootAfterImg = new ImageView(getContext());
                // The bitmap is drawn into a full-size ImageView on a black backdrop, covering
                // tempLayout until the cancel button is pressed.
                bootAfterImg.setImageBitmap(getFianlBitmap());
                bootAfterImg.setBackgroundColor(Color.BLACK);

                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                bootAfterImg.setLayoutParams(layoutParams);


                Button cancelButton = new Button(getContext());
                cancelButton.setBackgroundResource(R.drawable.cancel_btn);
                RelativeLayout.LayoutParams btnLayoutParams =
                        new RelativeLayout.LayoutParams(100, 100);
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                cancelButton.setLayoutParams(btnLayoutParams);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        binding.tempLayout.removeView(bootAfterImg);
                        binding.tempLayout.removeView(cancelButton);
                        // Restores the bottom navigation that was removed while the preview
                        // covered the screen.
                        binding.tempLayout.addView(binding.customBottomNavigation);
                    }
                });

                // The bottom navigation is taken out while the preview is shown, so the cancel
                // button is the only control left.
                binding.tempLayout.removeView(binding.customBottomNavigation);
                binding.tempLayout.addView(bootAfterImg);
                binding.tempLayout.addView(cancelButton);


            }
        });
        binding.defaultScreen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Restores the default slider values and rebuilds the overlays from the stored
                // beans, discarding any moves or edits made since loading.
                initSeek();
                binding.imgPreview.removeAllViews();
                initEditLayout((ArrayList<Object>) storeLayout.values().iterator().next());
            }
        });
        binding.customBottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                int itemId = item.getItemId();
                // The colour item shows the adjustment sliders and hides the photo picker; the
                // photo item does the reverse. Each item also swaps its own icon.
                if (itemId == R.id.bottom_item_color) {
                    binding.adjustColor.setVisibility(View.VISIBLE);
                    binding.showPhotoSelect.setVisibility(View.GONE);
                    item.setIcon(R.drawable.image_photo_active);
                } else if (itemId == R.id.bottom_item_photo) {
                    binding.adjustColor.setVisibility(View.GONE);
                    binding.showPhotoSelect.setVisibility(View.VISIBLE);
                    item.setIcon(R.drawable.dashboard_active);
                }

                return true;
            }
        });

    }
    /**
     * The fields are reset to 1 first, but setProgress fires onProgressChanged whenever a value
     * actually changes, which overwrites them with the slider-mapped values (contrast 50,
     * saturation 1.0, brightness offset 0) before updateImage runs.
     */
    private void initSeek(){
        mBrightness=1;
        mContrast=1;
        mSaturation=1;

        binding.saturationSeek.setProgress(256);
        binding.contrastSeek.setProgress(50);
        binding.brightnessSeek.setProgress(255);
        updateImage(mContrast, mSaturation, mBrightness);
    }



    /**
     * Adds each bean to the editor in list order, so later beans are stacked above earlier ones.
     */
    private void initEditLayout(ArrayList<Object> storeLayout){
        for (Object obj : storeLayout) {
            if ( obj instanceof ImageBean ) {
                ImageBean imageObj = (ImageBean) obj;
                // The bean named "Image" is the background: its bitmap is kept as backgroundBmp,
                // and it is added with the flag set to true, while every other image is added with
                // false.
                if(imageObj.imgName.equals("Image")){
                    backgroundBmp = imageObj.getBitmap();
                    mPhotoEditor.addImage((ImageBean) obj,true,scale);
                }else
                    mPhotoEditor.addImage((ImageBean) obj,false,scale);
            }else if ( obj instanceof TextBean) {
                mPhotoEditor.addText((TextBean) obj,scale);
            }
        }
        // Zooming and the dark check run only after every bean has been added, because
        // darkDetechChange recolours text views that must already exist in imgPreview.
        zoomRelativeLayout(binding.imgPreview,scale);
        darkDetechChange(backgroundBmp);
    }

    /**
     * Records images and text into an 800x480 Picture. Text is drawn at its bean's left/top, and
     * each image's drawing is restricted to its left/top/width/height rectangle; the recording is
     * then played back into a new ARGB bitmap.
     */
    private void initTextCanvas(ArrayList<Object> storeLayout){
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(800, 480);
        for (Object obj : storeLayout) {
            if ( obj instanceof ImageBean ) {
                ImageBean imageObj =  (ImageBean) obj;
                canvas.clipRect(imageObj.left, imageObj.top, imageObj.left + imageObj.width, imageObj.top + imageObj.height);
                canvas.drawBitmap(imageObj.getBitmap(), 0, 0, imageObj.getPaint());
            } else if ( obj instanceof TextBean) {
                TextBean textObj =  (TextBean) obj;
                canvas.drawText(textObj.text, textObj.left, textObj.top, textObj.getmPaint());
            }

        }
        picture.endRecording();
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
    }

    private void setColorSeekBar() {
        binding.contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores raw progress; mapContrast turns it into the multiplier inside
                // changeBitmapContrastBrightness.
                mContrast = progress;
                updateImage(mContrast, mSaturation, mBrightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider at 50 stores 1, the value that mapContrast returns
                // unchanged as 1.0.
                if(seekBar.getProgress()==50){
                    mContrast = 1;
                    updateImage(mContrast, mSaturation, mBrightness);
                }
            }
        });
        binding.saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 256 gives 1.0, no change; 128 gives 0.5; 0 gives fully grey.
                mSaturation = progress / 256f;
                updateImage(mContrast, mSaturation, mBrightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(seekBar.getProgress()==256){
                    mSaturation = 1;
                }
            }
        });
        binding.brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 255 is the neutral point with an offset of 0; lower values darken and
                // higher values brighten, one unit per channel step.
                mBrightness = progress - 255f;
                updateImage(mContrast, mSaturation, mBrightness);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(seekBar.getProgress()==255){
                    mBrightness = 1;
                }
            }
        });

    }

    /**
     * Has no effect until a BACKGROUND view exists. Contrast and brightness are applied to
     * backgroundBmp, and saturation is then applied to that result; both helpers set the image
     * view, so the saturated bitmap is the one left showing.
     */
    private void updateImage(int contrastProgress, float saturationProgress, float b) {
        Bitmap bitmapC;
        if (getBackgroundImage() == null) return;
        Bitmap bmp = ((BitmapDrawable) getBackgroundImage().getDrawable()).getBitmap();
        bitmapC = changeBitmapContrastBrightness(backgroundBmp, contrastProgress, b);
        updateSat(bitmapC, saturationProgress);
    }

    /**
     * Returns the ImageView inside the child tagged "BACKGROUND", or null if there is none. Every
     * child of imgPreview must carry a tag, because getTag() is dereferenced for each one.
     */
    private ImageView getBackgroundImage() {
        ImageView backgroundImageView = null;
        for (int i = 0; i < binding.imgPreview.getChildCount(); i++) {
            if (binding.imgPreview.getChildAt(i).getTag().equals("BACKGROUND"))
                backgroundImageView = (ImageView) ((FrameLayout) binding.imgPreview.getChildAt(i)).getChildAt(0);
        }
        return backgroundImageView;
    }
    /**
     * With true, snapshots the children and re-adds them with the background at index 0, so it
     * draws beneath all overlays. With false, brings the background to the front. It returns the
     * background ImageView only in the true case; otherwise it returns null.
     */
    private ImageView getBackgroundImage(boolean isispip) {
        ImageView backgroundImageView = null;
        if(isispip) {
            // allChildViews is reused across calls, so it is cleared before the snapshot is taken.
            allChildViews.clear();
            for (int i = 0; i < binding.imgPreview.getChildCount(); i++) {
                if (binding.imgPreview.getChildAt(i).getTag().equals("BACKGROUND"))
                    backgroundImageView = (ImageView) ((FrameLayout) binding.imgPreview.getChildAt(i)).getChildAt(0);
                allChildViews.add(binding.imgPreview.getChildAt(i));

            }
        }
        for (int i = 0; i < binding.imgPreview.getChildCount(); i++) {
            if (binding.imgPreview.getChildAt(i).getTag().equals("BACKGROUND")) {

                if(isispip){
                    // The order of the other overlays is kept: they are re-added in the order in
                    // which they were snapshotted.
                    binding.imgPreview.removeAllViews();
                    for (View view : allChildViews) {
                        if(view.getTag().equals("BACKGROUND")){
                            binding.imgPreview.addView(view,0);
                        }else{
                            binding.imgPreview.addView(view);
                        }
                    }
                }else {
                    // bringToFront moves the child to the end of the child list; the layout
                    // request and invalidate make the new stacking take effect on screen.
                    binding.imgPreview.getChildAt(i).bringToFront();
                    binding.imgPreview.requestLayout();
                    binding.imgPreview.invalidate();
                }
            }
        }

        return backgroundImageView;
    }

    /**
     * Works on a mutable ARGB copy and draws that copy onto itself through a saturation filter, so
     * the input bitmap is left untouched. Then it shows the result in the background view.
     */
    private Bitmap updateSat(Bitmap bmp, float s) {
        Bitmap bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(s);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        getBackgroundImage().setImageBitmap(bitmap);
        getBackgroundImage().invalidate();
        return bitmap;
    }

    /**
     * Copies the input and maps each RGB channel to channel * c + brightness, where c is
     * mapContrast(contrast); alpha is kept. Example: progress 50 gives c = 1.25, and with
     * brightness -55 a channel value of 100 becomes 100 * 1.25 - 55 = 70, while results are
     * clamped to 0..255.
     */
    private Bitmap changeBitmapContrastBrightness(Bitmap bmp, int contrast, float brightness) {

        Bitmap bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        float mContrast = mapContrast(contrast);
        //对比度与亮度调整
        ColorMatrix colorMatrix = new ColorMatrix(
                new float[]{
                        mContrast, 0, 0, 0, brightness,
                        0, mContrast, 0, 0, brightness,
                        0, 0, mContrast, 0, brightness,
                        0, 0, 0, 1, 0});

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();


        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        //檢測相片是否為黑
        darkDetechChange(bitmap);

        getBackgroundImage().setImageBitmap(bitmap);
        getBackgroundImage().invalidate();
        return bitmap;
    }

    /**
     * Recolours every TEXT overlay by walking frmBorder, its first child FrameLayout, and that
     * layout's first child TextView: white on a dark background, black otherwise. changeTextColor
     * is updated only when at least one TEXT overlay exists.
     */
    private void darkDetechChange(Bitmap bmpCopy){
        if (isDarkImage(bmpCopy)) {
            for(int i=0; i< binding.imgPreview.getChildCount(); i++) {
                FrameLayout flExtraViewInfo = binding.imgPreview.getChildAt(i).findViewById(ja.burhanrashid52.photoeditor.R.id.frmBorder);
                if (binding.imgPreview.getChildAt(i).getTag().equals("TEXT")) {
                    FrameLayout flRoot=(FrameLayout) flExtraViewInfo.getChildAt(0);
                    TextView tv_text = (TextView) flRoot.getChildAt(0);
                    tv_text.setTextColor(Color.WHITE);
                    changeTextColor = true;
                }
            }
        } else {

            for(int i=0; i< binding.imgPreview.getChildCount(); i++) {
                FrameLayout flExtraViewInfo = binding.imgPreview.getChildAt(i).findViewById(ja.burhanrashid52.photoeditor.R.id.frmBorder);
                if (binding.imgPreview.getChildAt(i).getTag().equals("TEXT")) {
                    FrameLayout flRoot=(FrameLayout) flExtraViewInfo.getChildAt(0);
                    TextView tv_text = (TextView) flRoot.getChildAt(0);
                    tv_text.setTextColor(Color.BLACK);
                    changeTextColor = false;
                }
            }
        }

    }

    /**
     * Counts pixels whose RGB average is below 40 and reports dark when they make up more than
     * half of all pixels. Example: an 800x480 bitmap has 384000 pixels and needs more than 192000
     * dark ones. Alpha is ignored.
     */
    private boolean isDarkImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int totalPixels = width * height;
        int darkPixelCount = 0;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);

                // Calculate the brightness of the pixel
                int brightness = (red + green + blue) / 3;

                // If the brightness is below a certain threshold, consider it dark
                if (brightness < 40) {
                    darkPixelCount++;
                }
            }
        }

        // The cast to float keeps the ratio fractional; integer division would yield 0 for any
        // count below the total.
        float darkPercentage = (float) darkPixelCount / totalPixels;

        // If more than 50% of the image is dark, consider it a dark image
        return darkPercentage > 0.5f;
    }

    /**
     * For a BitmapDrawable, returns its own bitmap instead of a new one. Any other drawable is
     * rendered at its intrinsic size, which must be positive, because createBitmap rejects sizes
     * of zero or less.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    /**
     * Returns false and does nothing when there is no parent entry; otherwise it asks the shared
     * model to navigate to that parent.
     */
    private boolean goBack() {
        EntryFragment ef_parent = getEF_parent();
        if (ef_parent == null)
            return false;
        else {
            mSharedViewModel.setEntryFragmentNext(ef_parent);
            return true;
        }
    }

    @Override
    public void onAddViewListener(View v, ImageBean type_image, TextBean type_text) {
        if (type_image != null) {
            this.type_image = type_image;
            temp_type_images.add(type_image);
            if (v instanceof AppCompatImageView){
                nowFocusView = (View) v.getParent().getParent();
                selectedtImage = (ImageView) v;
            }else{
                nowFocusView = v;
                selectedtImage = v.findViewById(ja.burhanrashid52.photoeditor.R.id.imgPhotoEditorImage);
            }
        }

        if (type_text != null) {
            this.type_text = type_text;
            temp_type_texts.add(type_text);
            if (v instanceof AppCompatEditText) {
                nowFocusView = (View) v.getParent().getParent();
                selectedText = (EditText) v;
            }else{
                nowFocusView = v;
                selectedText = v.findViewById(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText);
            }
            // A newly added text view is made focusable and given focus with plain text input, so
            // typing goes straight into it.
            selectedText.setFocusable(true);
            selectedText.setFocusableInTouchMode(true);
            selectedText.requestFocus();
            selectedText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
    }
    @Override
    public void onSelectedViewChangeListener(View v) {
        //All setbackground to Nornal
        for(int i=0; i< binding.imgPreview.getChildCount(); i++){
            FrameLayout flExtraViewInfo=binding.imgPreview.getChildAt(i).findViewById(ja.burhanrashid52.photoeditor.R.id.frmBorder);
            // Every border is reset to the normal drawable, except when the background itself is
            // selected; in that case the existing highlight stays and the method returns on
            // reaching it.
            if(!(v.getTag() == "BACKGROUND")) {
                flExtraViewInfo.setBackground(getContext().getDrawable(R.drawable.rounded_border_tv));
            }
            if(binding.imgPreview.getChildAt(i) == v){
                if(v.getTag() == "BACKGROUND")
                    return;

                flExtraViewInfo=binding.imgPreview.getChildAt(i).findViewById(ja.burhanrashid52.photoeditor.R.id.frmBorder);
                // Only the selected overlay gets the highlighted border drawable.
                flExtraViewInfo.setBackground(getContext().getDrawable(R.drawable.rounded_border_select_tv));
            }
        }
    }

    private Bitmap getBitmapLayout(){
        return getFianlBitmap();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Saving needs a background view, so without one the home action is left unhandled and
            // false is returned.
            if (getBackgroundImage() == null) return false;

            clearFrameAndCreageSvg();

            // Reset only after clearFrameAndCreageSvg has written the fills, so the saved SVG
            // keeps the current text colour.
            changeTextColor = false;

            // Posts the save message with the slot's sort value and the bitmap the background view
            // shows now, which carries the current colour adjustments.
            PassMsg msg = new PassMsg(MainActivity.MSG.photo_saveSelfBackground.getWhat(),
                    mSharedViewModel.getSelfData().getDeviceImageId().getSort(), 0,
                    ((BitmapDrawable) getBackgroundImage().getDrawable()).getBitmap());
            mSharedViewModel.setPassMsg(msg);

            // The stored layout is cleared both in memory and in saved form, so reopening this
            // screen does not reload the beans.
            if (mSharedViewModel.getActiveDevice().getStoreLayout() != null) {
                mSharedViewModel.getActiveDevice().getStoreLayout().clear();
                mSharedViewModel.getActiveDevice().saveStoreLayout(null);
            }

            // The editor and its views are torn down before the sliders are reset, so any listener
            // that setProgress fires finds no background view and returns early.
            mPhotoEditor.clearAllViews();
            mPhotoEditor = null;
            binding.imgPreview.removeAllViews();
            EntryFragment ef_parent = getEF_parent();
            binding.saturationSeek.setProgress(256);
            binding.contrastSeek.setProgress(50);
            binding.brightnessSeek.setProgress(255);
            // Falls back to CalendarByCtype when there is no parent entry to return to.
            mSharedViewModel.setEntryFragmentNext(ef_parent == null ? EntryFragment.CalendarByCtype : ef_parent);

            return true;
        }


        return false;
    }

    /**
     * Removes every border drawable, builds the slot's SVG from the device's template with the
     * current overlay positions, and writes it to the app folder. For any slot other than 4, it
     * also updates the schedule SVG file in the same way.
     */
    private void clearFrameAndCreageSvg(){
        for(int i=0; i< binding.imgPreview.getChildCount(); i++){
            FrameLayout flExtraViewInfo=binding.imgPreview.getChildAt(i).findViewById(ja.burhanrashid52.photoeditor.R.id.frmBorder);
            flExtraViewInfo.setBackground(null);
        }

        String svg_file = mSharedViewModel.getActiveDevice().getImageFlds(mSharedViewModel.getSelfData().getDeviceImageId()).getSvg();
        // The file name carries the one-based image index: for example, index 2 gives
        // "default_self_background_3.svg". replace swaps every "x", and the template contains only
        // one.
        String xmlDateTime = "default_self_background_x.svg".replace("x", String.valueOf(mSharedViewModel.getSelfData().getDeviceImageId().getIndex() + 1));
        FileUtility.AppFolderFile imageOut = new FileUtility.AppFolderFile(xmlDateTime);

        // Positions come from the views as they are now, so the borders removed above never enter
        // the measurement.
        String createResult = create_svg(svg_file,false);

        imageOut.setFile(getContext(), createResult, true);

        byte[] bytes = imageOut.readFile(getContext());
        String outPath = new String(bytes);
        // Slot 4 has only the plain background SVG, so it stops here.
        if(mSharedViewModel.getSelfData().getDeviceImageId().getSlot()==4){
            return;
        }
        String xmlScheduleData = "default_schedule_self_background_x.svg".replace("x", String.valueOf(mSharedViewModel.getSelfData().getDeviceImageId().getIndex() + 1));
        FileUtility.AppFolderFile imageOut2 = new FileUtility.AppFolderFile(xmlScheduleData);
        // The schedule file is read from the app folder, updated with the same overlay positions
        // and written back under the same name.
        imageOut2.getFile(getContext(), true);
        byte[] result = imageOut2.readFile(getContext());
        String createSchedulResult = create_svg(new String(result),true);
        imageOut2.setFile(getContext(), createSchedulResult, true);
        byte[] bytes2 = imageOut.readFile(getContext());
        String outPath2 = new String(bytes2);
    }

    /**
     * Parses the template, moves each matching TEXT or IMAGE element to its overlay's position,
     * and serialises the document. Elements are found by id equal to the overlay's extra tag;
     * overlays without a matching element are skipped. It returns null when imgPreview has no
     * children.
     */
    private String create_svg(String no_svg, boolean parseToInteger){
        String newSVG = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document document = null;

        try {
            db = dbf.newDocumentBuilder();
            document = db.parse(new InputSource(new StringReader(no_svg)));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }



        for(int i=0; i< binding.imgPreview.getChildCount(); i++){

            FrameLayout flExtraViewInfo=binding.imgPreview.getChildAt(i).findViewById(ja.burhanrashid52.photoeditor.R.id.frmBorder);

            // Position of the frmBorder view, truncated to whole pixels, as used for the SVG x
            // and y attributes.
            int left = (int) flExtraViewInfo.getX();
            int top = (int) flExtraViewInfo.getY();

            if(flExtraViewInfo.getTag() == "TEXT"){
                FrameLayout flRoot=(FrameLayout) flExtraViewInfo.getChildAt(0);
                NoCursorEdit tv_text = (NoCursorEdit) flRoot.getChildAt(0);

                Paint textpaint = tv_text.getPaint();
                Paint.FontMetrics fontMetrics = textpaint.getFontMetrics();
                float measureWidth = textpaint.measureText(tv_text.getText().toString()); //每一行的字实际宽度
                float measuredescent = textpaint.descent(); //每一行的字实际高度
                float measureascent = textpaint.ascent();
                Element textElement = document.getElementById(tv_text.getExtraTag().toString());

                //字實際高度
                int textH=(int) Math.abs(measureascent);
                // Centres the text above its baseline vertically in its frame. Example: a frame
                // height of 76 with textH 51 gives (76 - 51) / 2 = 12, so y = top + 51 + 12.
                int adjustTB=(flExtraViewInfo.getHeight()-textH)/2;
                if (textElement != null) {
                    textElement.setAttribute("x", Integer.toString(left));
                    // An SVG text y is a baseline, unlike a view's top edge, so y is pushed down
                    // from the frame's top.
                    textElement.setAttribute("y", Integer.toString(top+textH+adjustTB));

                    if(changeTextColor){
                        // Uses the colour that darkDetechChange last chose, so the SVG text
                        // matches the preview.
                        textElement.setAttribute("fill", "White");
                    }else{
                        textElement.setAttribute("fill", "Black");
                    }

                }
            }else if(flExtraViewInfo.getTag() == "IMAGE"){
                ImageStoreTag imgFlRoot = (ImageStoreTag) flExtraViewInfo.getChildAt(0);
                // Image elements take the frame's top-left corner unchanged.
                Element imageElement = document.getElementById(imgFlRoot.getExtraTag());

                if (imageElement != null) {
                    imageElement.setAttribute("x", Integer.toString(left));
                    imageElement.setAttribute("y", Integer.toString(top));
                }
            }
            // The document is serialised after every overlay, and only the last result is
            // returned.
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = null;

            try {
                transformer = tf.newTransformer();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            }
            StringWriter writer = new StringWriter();
            try {
                transformer.transform(new DOMSource(document), new StreamResult(writer));
            } catch (TransformerException e) {
                e.printStackTrace();
            }
            newSVG = writer.getBuffer().toString();
        }

        return newSVG;
    }
    /**
     * View.draw does not apply the view's own scale or translation, so the zoomed preview is still
     * rendered at the 800x480 design size.
     */
    private Bitmap getFianlBitmap(){
        Bitmap FinalBitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(FinalBitmap);
        binding.imgPreview.draw(canvas);

        return FinalBitmap;
    }

    /**
     * Progress 1 is a sentinel for the initial mContrast and gives a multiplier of 1.0. Otherwise
     * the result is 0.5 + progress * 1.5 / 100; for example, 0 gives 0.5, 50 gives 1.25, and 100
     * gives 2.0.
     */
    private float mapContrast(int contrastProgress) {
        float effectiveContrast = 1;
        if(contrastProgress==1){
            return effectiveContrast;
        }

        // Map SeekBar progress to a contrast value starting at 0.5
        effectiveContrast = 0.5f + (float) contrastProgress * 1.5f / 100.0f;
        return effectiveContrast;
    }
}
