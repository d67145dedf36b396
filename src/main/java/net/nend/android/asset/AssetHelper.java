/*
 * Reads files bundled in the app's assets: it copies one out to a directory, or decodes one into a
 * Bitmap and can rescale it by screen density. Each method opens its own stream from the context's
 * AssetManager and closes it before returning.
 */
package net.nend.android.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets フォルダ内のコピー、ローディング処理を行う
 */
public class AssetHelper {

    /**
     * Copies the asset fileName into the directory dstPath under the same name, overwriting any
     * existing file. Any IOException closes both streams and ends the copy silently, so callers
     * cannot tell success from failure.
     */
    public static void copyAsset(Context context, String fileName, String dstPath) {
        AssetManager assetManager = context.getResources().getAssets();
        File dstFile = new File(dstPath, fileName);
        try (InputStream istream = assetManager.open(fileName);
             FileOutputStream ostream = new FileOutputStream(dstFile, false)) {

            byte[] buf = new byte[1024];
            int len;

            while ((len = istream.read(buf)) >= 0) {
                ostream.write(buf, 0, len);
            }
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Returns null when the asset cannot be opened. BitmapFactory.decodeStream also yields null
     * for data it cannot decode, so callers must check for null in both cases.
     */
    public static Bitmap loadBitmap(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        try (InputStream istream = assetManager.open(fileName)) {
            return BitmapFactory.decodeStream(istream);

        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadScaledBitmap(Context context, String fileName) {
        Bitmap bitmap = loadBitmap(context, fileName);

        if (bitmap == null) {
            return null;
        }

        float density = context.getResources().getDisplayMetrics().density;

        Matrix matrix = new Matrix();
        // The scale is density divided by 2, so the asset is treated as drawn for density 2.0: at
        // density 3.0 a 100×100 image becomes 150×150, and at 1.5 it becomes 75×75.
        matrix.setScale(density / 2.0f, density / 2.0f);

        Bitmap scaledBitmap = Bitmap
                .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
        // createBitmap may return the source itself, for example at density 2.0 where the scale is
        // 1.0. Recycling it in that case would hand back a dead bitmap.
        if (bitmap != scaledBitmap) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }
}
