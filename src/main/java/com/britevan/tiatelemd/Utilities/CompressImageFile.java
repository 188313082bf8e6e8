/*
 * Shrinks an image in two stages. First, a power-of-two inSampleSize chosen from a bounds-only
 * decode cuts memory while decoding. Then an exact scale brings the longer side down to MAX_SIDE.
 * The result is written as a JPEG at QUALITY into the app's cache directory under a name built
 * from Utils.getDate and System.nanoTime.
 */
package com.britevan.tiatelemd.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes an image as a JPEG no larger than MAX_SIDE pixels on its longer side and returns the
 * new file's path. When the image cannot be decoded the original path is returned.
 */
public class CompressImageFile {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public CompressImageFile() {
    }

    public String compressImage(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
        // allocated. An undecodable file leaves them at -1, which keeps sampleSize at 1.
        BitmapFactory.decodeFile(imagePath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles while the halved side still reaches MAX_SIDE, so the decoded side never drops
        // below MAX_SIDE. Example: for 4000 px, 4000/2 = 2000 moves sampleSize to 2, then 4000/4 =
        // 1000 stops the loop, so about 2000 px are decoded.
        while (longer / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return imagePath;
        }
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIDE) {
            // Continuing the example, a 2000x1500 decode scales by 1280/2000 = 0.64, giving
            // 1280x960.
            float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object when the size is unchanged. Recycling
            // it in that case would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File outFile = new File(context.getCacheDir(), "IMG_" + Utils.getDate() + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return imagePath;
        } finally {
            // The bitmap is recycled on every path, including a failed write, since only the file
            // path leaves this method.
            bitmap.recycle();
        }
        return outFile.getAbsolutePath();
    }
}
