/*
 * File helpers for the app's own folder (the app's internal files folder). getDefaultAppFolder
 * gives its path; deleteRecursive removes a file or a folder with all it holds. AppFolderFile names
 * one file inside that folder, optionally in a sub folder given relative to it (for example
 * "dev/<mac>" and "Image01.png"), and reads, writes, deletes and decodes it. getFile with
 * fromAssets true first copies the bundled asset of the same relative name into the app folder
 * when the file is not there yet, so default templates and images can be read by name.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtility {
    private static final String TAG = FileUtility.class.getSimpleName();

    public static String getDefaultAppFolder(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Deletes a file, or a folder after everything in it. A path that does not exist is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (null == fileOrDirectory || !fileOrDirectory.exists())
            return;

        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (null != children) {
                for (File child : children)
                    deleteRecursive(child);
            }
        }
        if (!fileOrDirectory.delete())
            LogUtil.e(TAG, "deleteRecursive : failed to delete [" + fileOrDirectory.getAbsolutePath() + "]");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
    }

    public static class AppFolderFile {
        private final String dir;
        private final String filename;

        public AppFolderFile(String filename) {
            this(null, filename);
        }

        public AppFolderFile(String dir, String filename) {
            this.dir = dir;
            this.filename = filename;
        }

        public String getFilename() {
            return filename;
        }

        public String getFolderPath(Context context) {
            String folder = getDefaultAppFolder(context);
            if (null == dir || dir.isEmpty())
                return folder;
            return folder + File.separator + dir;
        }

        public String getPath(Context context) {
            return getFolderPath(context) + File.separator + filename;
        }

        /**
         * The file in the app folder. With fromAssets true, a missing file is first copied from
         * the bundled asset of the same relative name, when there is one.
         */
        public File getFile(Context context, boolean fromAssets) {
            File file = new File(getPath(context));
            if (fromAssets && !file.exists()) {
                String assetName = (null == dir || dir.isEmpty()) ? filename : dir + "/" + filename;
                try (InputStream in = context.getAssets().open(assetName)) {
                    writeFile(context, in);
                } catch (IOException e) {
                    LogUtil.e(TAG, "getFile : no asset [" + assetName + "]");
                }
            }
            return file;
        }

        public boolean isFileExist(Context context) {
            return new File(getPath(context)).isFile();
        }

        public boolean delete(Context context) {
            File file = new File(getPath(context));
            return file.exists() && file.delete();
        }

        /**
         * The whole content, or null when the file is missing or cannot be read.
         */
        public byte[] readFile(Context context) {
            File file = new File(getPath(context));
            if (!file.isFile())
                return null;
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return out.toByteArray();
            } catch (IOException e) {
                LogUtil.e(TAG, "readFile : " + e.getMessage());
                return null;
            }
        }

        /**
         * Writes the stream to the file, replacing it, and creates its folder when needed.
         */
        public boolean writeFile(Context context, InputStream in) {
            File file = new File(getPath(context));
            File parent = file.getParentFile();
            if (null != parent)
                parent.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
                return true;
            } catch (IOException e) {
                LogUtil.e(TAG, "writeFile : " + e.getMessage());
                return false;
            }
        }

        public boolean writeFile(Context context, byte[] data) {
            return writeFile(context, new ByteArrayInputStream(data));
        }

        public boolean writeFile(Context context, String text) {
            return writeFile(context, text.getBytes(StandardCharsets.UTF_8));
        }

        public boolean writeFile(Context context, File src) {
            try (InputStream in = new FileInputStream(src)) {
                return writeFile(context, in);
            } catch (IOException e) {
                LogUtil.e(TAG, "writeFile : " + e.getMessage());
                return false;
            }
        }

        /**
         * Writes the text as the file's content; with overwrite false an existing file is kept.
         */
        public boolean setFile(Context context, String text, boolean overwrite) {
            if (!overwrite && isFileExist(context))
                return false;
            return writeFile(context, text);
        }

        public Bitmap getBitmap(Context context) {
            return BitmapFactory.decodeFile(getPath(context));
        }

        public Drawable getDrawable(Context context) {
            Bitmap bmp = getBitmap(context);
            if (null == bmp)
                return null;
            return new BitmapDrawable(context.getResources(), bmp);
        }
    }
}
