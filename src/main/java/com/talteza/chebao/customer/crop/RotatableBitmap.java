/*
 * Pairs a bitmap with a rotation in degrees and derives the displayed size and a drawing matrix
 * from them. The display dimensions swap width and height for quarter turns, and createMatrix uses
 * those dimensions to re-centre the rotated image.
 */
package com.talteza.chebao.customer.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * RotatableBitmap类 Description: 可旋转bitmap
 * 
 */

class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // rotation取360的余数
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Stores the value as given, without the modulo the constructor applies.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap b) {
        this.bitmap = b;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    // 创建一个矩阵进行变换，用于旋转绘制
    public Matrix createMatrix() {
        Matrix matrix = new Matrix();
        // 当bitmap不为空，并且旋转角不为0
        if (bitmap != null && rotation != 0) {
            // 向左偏移，偏移值为bitmap宽度的二分之一，然后向上偏移，值为bitmap高度的二分之一
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            // 顺时针旋转，值为rotation
            matrix.postRotate(rotation);
            // 向右偏移，偏移值为画面宽度的二分之一，然后向下偏移，值为画面高度的二分之一
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }

        return matrix;
    }

    // 判断是否旋转了90或270度，也就是横向还是竖向
    public boolean isSideways() {
        // Examples: 270 gives 3 % 2 = 1 and -90 gives -1 % 2 = -1, both sideways; 180 gives 0, so
        // it is not sideways.
        return (rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        // 当bitmap不为空时进行如下判断
        return bitmap == null ? 0 : isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return bitmap == null ? 0 : isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * After recycling, the bitmap is null, so both display sizes return 0 and createMatrix returns
     * an identity matrix.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
