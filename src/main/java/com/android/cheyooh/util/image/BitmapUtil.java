/*
 * Image helpers: picking a cache directory, building a downscaled JPEG thumbnail from an image
 * file, computing a decode sample size, writing a Bitmap as JPEG, and fetching a Bitmap over HTTP.
 * createVideoThumbnail drives the middle three. It measures the source, asks calculateInSampleSize
 * for a factor against 480x800, decodes with that factor and hands the bitmap to saveBitmap.
 */
package com.android.cheyooh.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapUtil {

    public static String getCachePath(Context context) {
        // Uses the external cache when storage is mounted or is built in (not removable);
        // otherwise uses the app's internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    /**
     * 获取视频封面图
     *
     * @return File 文件
     * */
    public static File createVideoThumbnail(Context context, String url) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Must be reset so the second decode returns an actual bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(url, options);
        // The file name includes the bitmap's hashCode, and the file is placed under the app's
        // private files directory.
        String thumbPath = context.getFilesDir() + File.separator + "video-" + bitmap.hashCode()
                + ".jpg";
        BitmapUtil.saveBitmap(bitmap, thumbPath);

        return new File(thumbPath);
    }

    /**
     * 计算要生成的图片的尺寸
     * */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Returns 1 when the image fits within both bounds. Otherwise it uses integer division and
        // takes the smaller ratio. For example, width 1600 and height 2400 against 480x800 give
        // widthRatio 3 and heightRatio 3, so 3. Width 2000 and height 1000 give widthRatio 4 and
        // heightRatio 1, so 1.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round(height) / reqHeight;
            int widthRario = Math.round(width) / reqWidth;
            inSampleSize = heightRatio >= widthRario ? widthRario : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * 保存Bitmap到本地指定位置
     *
     * @return boolean 是否保存成功
     * */
    public static boolean saveBitmap(Bitmap bitmap, String pathName) {
        boolean isSaved = false;
        FileOutputStream out = null;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            out = new FileOutputStream(pathName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return isSaved;
        }
        // Compresses as JPEG at quality 50 and returns compress()'s own success flag; false is
        // also returned when the file cannot be opened.
        isSaved = bitmap.compress(format, 50, out);
        return isSaved;
    }

    /**
     * 下载网络图片
     *
     * @return Bitmap 失败时为null
     * */
    public static Bitmap getHttpBitmap(String url) {
        // A null or empty URL returns null without opening a connection.
        if (url == null || url.length() == 0) {
            return null;
        }
        java.net.HttpURLConnection conn = null;
        java.io.InputStream in = null;
        try {
            conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds, which surfaces as an
            // IOException and yields null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            in = conn.getInputStream();
            // decodeStream itself returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream and the connection are closed in finally, so they are released on success
            // and on error alike.
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
