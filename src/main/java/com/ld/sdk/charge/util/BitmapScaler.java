/*
 * Shrinks a bitmap by area averaging. The constructor copies the source pixels into pixels. scale
 * creates the target and the sum arrays, then accumulate walks every source row. It spreads each
 * pixel's alpha-premultiplied colour over the output cells that pixel overlaps, and calls writeRow
 * once an output row has its full weight. writeRow turns the sums back into plain colour and
 * passes each pixel to storePixel.
 */
package com.ld.sdk.charge.util;

import android.graphics.Bitmap;

public class BitmapScaler {

    /**
     * Per-column running totals for the output row being built; accumulate clears them when a new
     * output row starts.
     */
    float[] greenSum;
    float[] redSum;
    float[] blueSum;
    float[] alphaSum;

    private Bitmap source;
    private int width, height;       // size of source image
    private int targetWidth, targetHeight;  // size of target bitmap
    protected int pixels[];

    public BitmapScaler(Bitmap source) {
        width = source.getWidth();
        height = source.getHeight();
        this.source = source;
        loadPixels(source);
    }

    private void loadPixels(Bitmap source) {
        source.getPixels(pixels = new int[width * height], 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                pixels[(i * width) + j] = ((pixels[(i * width) + j] >> 24) & 0xff) << 24
                        | ((pixels[(i * width) + j] >> 16) & 0xff) << 16
                        | ((pixels[(i * width) + j] >> 8) & 0xff) << 8
                        | (pixels[(i * width) + j] & 0xff);
            }
        }
    }

    public Bitmap scale(int newWidth, int newHeight) {
        // Scales only when both sides shrink; otherwise the source bitmap itself is returned, so
        // 100x100 to 20x20 is scaled but 100x10 to 20x20 is not.
        if (width > newWidth && height > newHeight) {
            Bitmap target;

            this.targetWidth = newWidth;
            this.targetHeight = newHeight;

            redSum = new float[width];
            greenSum = new float[width];
            blueSum = new float[width];
            alphaSum = new float[width];

            target = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            accumulate(0, 0, width, height, target);
            return target;
        }
        return source;
    }

    private void accumulate(int sourceX, int sourceY, int sourceWidth,
                            int sourceHeight, Bitmap target) {
        // Vertically each source row carries targetHeight units of weight and each output row
        // needs height units; outputRemain and available track what is left of each, and tmp is
        // their overlap.
        int outputRemain = targetHeight;
        int inY = sourceY;
        int available = 0;
        int outY = 0;

        while (inY < sourceY + sourceHeight) {
            float alpha = 0;
            // 1. Clear the sums when a new output row starts.
            if (available == 0) {
                for (int i = 0; i < targetWidth; i++) {
                    redSum[i] = greenSum[i] = blueSum[i] = alphaSum[i] = 0;
                }
                available = height;
            }
            int tmp = (outputRemain < available) ? outputRemain : available;

            // 2. Accumulate source pixels from this row.
            int outputWidthRemaining = width;
            float red = 0;
            float green = 0;
            float blue = 0;
            int inX = 0;
            int inPixelsUsed = 0;
            int outX = 0;
            while (inX < sourceWidth) {
                if (inPixelsUsed == 0) {
                    // Horizontally each source pixel has targetWidth units and each output pixel
                    // needs width units. With width 5 and target 2, pixels 0 and 1 give 2 each to
                    // column 0, pixel 2 gives 1 to each column, and pixels 3 and 4 fill column 1.
                    inPixelsUsed = targetWidth;
                    alpha = alphaAt(inX, inY);
                    red = redAt(inX, inY);
                    green = greenAt(inX, inY);
                    blue = blueAt(inX, inY);
                    // premultiply the colour by alpha unless the pixel is opaque
                    if (alpha != 255) {
                        float alphaFraction = alpha / 255;
                        red *= alphaFraction;
                        green *= alphaFraction;
                        blue *= alphaFraction;
                    }
                }
                int step = (inPixelsUsed < outputWidthRemaining) ? inPixelsUsed : outputWidthRemaining;

                // now add onto sums
                float weight = (float) step * tmp;
                alphaSum[outX] += weight * alpha;
                redSum[outX] += weight * red;
                greenSum[outX] += weight * green;
                blueSum[outX] += weight * blue;
                inPixelsUsed -= step;
                if (inPixelsUsed == 0) inX++;

                // increment outX if we have finished this out pixel
                outputWidthRemaining -= step;
                if (outputWidthRemaining == 0) {
                    outX++;
                    outputWidthRemaining = width;
                }
            }

            // 3. Output the pixels (if we have enough accumulated rows).
            available -= tmp;
            if (available == 0) {
                // Repeats only while tmp equals the source height, which scale's size check rules
                // out, so one row is written per completed group.
                do {
                    writeRow(outY++, target);
                    outputRemain -= tmp;
                } while (outputRemain >= tmp && tmp == height);
            } else {
                outputRemain -= tmp;
            }
            if (outputRemain == 0) {
                outputRemain = targetHeight;
                inY++;
            }
        }
    }

    private void writeRow(int y, Bitmap target) {
        int alpha, red, green, blue;
        float targetDivisor;
        // Each output pixel receives width * height units in total, so dividing by samples gives
        // the mean.
        float samples = (float) width * (float) height;

        for (int x = 0; x < width; x++) {
            alpha = Math.round(alphaSum[x] / samples); // how much alpha to use from source (weighted mean)

            if (alpha <= 0) {
                targetDivisor = samples;
                alpha = 0;
            } else if (alpha < 255) {
                // Dividing by alpha weight undoes the premultiply: half weight at alpha 255 red
                // 200 plus half at alpha 0 gives alpha 128 and red 200, not 100.
                targetDivisor = alphaSum[x] / 255;
            } else {                             // alpha >= 255
                targetDivisor = samples;
                alpha = 255;
            }

            // now take the sum and divide by proportion of full alpha to get the full color
            red = Math.round(redSum[x] / targetDivisor);
            green = Math.round(greenSum[x] / targetDivisor);
            blue = Math.round(blueSum[x] / targetDivisor);

            red = red < 0 ? 0 : (red > 255 ? 255 : red);
            green = green < 0 ? 0 : (green > 255 ? 255 : green);
            blue = blue < 0 ? 0 : (blue > 255 ? 255 : blue);

            storePixel(target, x, y, red, green, blue, alpha);
        }
    }

    private void storePixel(Bitmap target, int x, int y, int red, int green, int blue, int alpha) {
        int pixel = (alpha << 24) + (red << 16) + (green << 8) + blue; // 不写回源像素，再次 scale 时仍用原图
        // Writes only inside the target size, so column indexes from targetWidth upward are
        // skipped.
        if (x < targetWidth && y < targetHeight) {
            target.setPixel(x, y, pixel);
        }
    }

    private int alphaAt(int x, int y) {
        // The unsigned shift keeps alpha in 0..255; a signed one would turn opaque alpha into -1.
        return (pixels[(y * width) + x] & 0xFF000000) >>> 24;
    }

    private int redAt(int x, int y) {
        return (pixels[(y * width) + x] & 0x00FF0000) >>> 16;
    }

    private int greenAt(int x, int y) {
        return (pixels[(y * width) + x] & 0x0000FF00) >>> 8;
    }

    private int blueAt(int x, int y) {
        return (pixels[(y * width) + x] & 0x000000FF);
    }
}
