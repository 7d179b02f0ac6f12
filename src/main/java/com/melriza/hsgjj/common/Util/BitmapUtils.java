package com.melriza.hsgjj.common.Util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /**
     * 计算图片的压缩比率
     *
     * @param options   参数
     * @param reqWidth  目标的宽度
     * @param reqHeight 目标的高度
     * @return 返回压缩比率
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images that already fit inside the target size keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 取使宽高的一半仍都大于目标宽高的最大的2的幂作为inSampleSize的值
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                // Powers of two are used because the decoder rounds inSampleSize down to a power
                // of two.
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据传入的宽和高，计算出合适的inSampleSize来压缩图片，返回压缩后的图片
     *
     * @param res       资源
     * @param resId     图片ID
     * @param reqWidth  所需宽度
     * @param reqHeight 所需高度
     * @return 压缩后的图片
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills in outWidth and outHeight without allocating pixels; it must
        // run before calculateInSampleSize.
        BitmapFactory.decodeResource(res, resId, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // This pass must come after inJustDecodeBounds is reset, or no bitmap is produced.
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 根据传入的宽和高，计算出合适的inSampleSize来压缩图片，返回压缩后的图片
     *
     * @param filename  图片名
     * @param reqWidth  所需宽度
     * @param reqHeight 所需高度
     * @return 压缩后的图片
     */
    public static Bitmap decodeSampledBitmapFromFd(String filename, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass scheme as the resource variant; an unreadable file leaves the bounds at
        // their unset values, so the sample size stays 1.
        BitmapFactory.decodeFile(filename, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // 使用获取到的inSampleSize值再次解析图片
        return BitmapFactory.decodeFile(filename, options);
    }
}
