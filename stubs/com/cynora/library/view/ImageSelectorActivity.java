/*
 * Stand-in for the cynora image selector library's ImageSelectorActivity (not served by any
 * registry). start() opens it for one picture: from the camera (the system capture intent) or from
 * the pictures in the media store, shown as a grid built in code. The chosen picture is handed
 * back with result code 2, as PNG bytes in a ByteBinder under the "BitmapImage" extra, with the
 * "SelfBackground" flag passed to start(). Back, a refused permission or a failed capture end it
 * with RESULT_CANCELED.
 */
package com.cynora.library.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {

    private static final String EXTRA_CAMERA = "Camera";
    private static final String EXTRA_SELF_BACKGROUND = "SelfBackground";
    private static final String EXTRA_BITMAP_IMAGE = "BitmapImage";
    private static final int RESULT_IMAGE = 2;
    private static final int REQUEST_SELECTOR = 1001;
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_READ_PERMISSION = 2;

    /**
     * Carries the picture's bytes in the result; a Binder is passed by reference within the app,
     * so a large picture does not have to fit in the result's parcel.
     */
    public static class ByteBinder extends Binder {
        private final byte[] bytes;

        ByteBinder(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getByteArrary() {
            return bytes;
        }
    }

    public static void start(Activity activity, boolean camera, boolean selfBackground) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_SELF_BACKGROUND, selfBackground);
        activity.startActivityForResult(intent, REQUEST_SELECTOR);
    }

    private boolean selfBackground;
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfBackground = getIntent().getBooleanExtra(EXTRA_SELF_BACKGROUND, false);

        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false))
            startCapture();
        else if (checkSelfPermission(readPermission()) == PackageManager.PERMISSION_GRANTED)
            showPictures();
        else
            requestPermissions(new String[]{readPermission()}, REQUEST_READ_PERMISSION);
    }

    private static String readPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            showPictures();
        else
            cancel();
    }

    /**
     * The capture goes into a new media store entry (full size); where the entry cannot be made,
     * the camera's small preview bitmap is taken instead.
     */
    private void startCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            captureUri = null;
        }
        if (captureUri != null)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            dropCaptureEntry();
            cancel();
        }
    }

    private void dropCaptureEntry() {
        if (captureUri != null) {
            getContentResolver().delete(captureUri, null, null);
            captureUri = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE)
            return;
        if (resultCode != RESULT_OK) {
            dropCaptureEntry();
            cancel();
            return;
        }
        Bitmap bitmap = null;
        if (captureUri != null)
            bitmap = decode(captureUri);
        else if (data != null && data.getExtras() != null)
            bitmap = (Bitmap) data.getExtras().get("data");
        deliver(bitmap);
    }

    private void showPictures() {
        final List<Uri> pictures = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext())
                    pictures.add(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        }

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(ImageSelectorActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Glide.with(ImageSelectorActivity.this).load(pictures.get(position)).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> deliver(decode(pictures.get(position))));
        setContentView(grid);
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void deliver(Bitmap bitmap) {
        if (bitmap == null) {
            cancel();
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_BITMAP_IMAGE, new ByteBinder(png.toByteArray()));
        extras.putBoolean(EXTRA_SELF_BACKGROUND, selfBackground);
        setResult(RESULT_IMAGE, new Intent().putExtras(extras));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
