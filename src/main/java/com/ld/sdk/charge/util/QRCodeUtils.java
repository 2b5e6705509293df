/*
 * Renders text as a black-and-white QR code bitmap of the requested size, optionally with a logo
 * drawn over its centre. The logo is shrunk with BitmapScaler. Its fully transparent pixels are
 * replaced by the code's own module colour, and every other pixel comes straight from the encoded
 * matrix.
 */
package com.ld.sdk.charge.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtils {

    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoIcon) {
        // Empty or null content yields null without encoding.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Bitmap scaleLogo;
            Bitmap fittedLogo = getScaleLogo(logoIcon, widthPix, heightPix);
            if (logoIcon != null) {
                // A logo larger on both sides than a fifth of the code becomes exactly that size,
                // ignoring aspect ratio; any other logo is kept as is. A 300x300 logo on a 500x500
                // code becomes 100x100.
                scaleLogo = new BitmapScaler(logoIcon).scale(widthPix / 5, heightPix / 5);
            } else {
                scaleLogo = fittedLogo;
            }
            int logoX = widthPix / 2;
            int logoY = heightPix / 2;
            int logoWidth;
            int logoHeight;
            if (scaleLogo != null) {
                logoWidth = scaleLogo.getWidth();
                logoHeight = scaleLogo.getHeight();
                // Centres the logo: 100 wide in 500 gives logoX 200, covering columns 200 to 299.
                // With no logo both sizes stay 0, so no pixel falls inside the box.
                logoX = (widthPix - logoWidth) / 2;
                logoY = (heightPix - logoHeight) / 2;
            } else {
                logoWidth = 0;
                logoHeight = 0;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // High error correction lets the code still decode while its centre is covered; margin
            // 0 drops the quiet-zone border so the code fills the bitmap.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (x >= logoX && x < logoX + logoWidth && y >= logoY && y < logoY + logoHeight) {
                        // transparent logo pixels let the QR code show through
                        int pixel = scaleLogo.getPixel(x - logoX, y - logoY);
                        // Only the value 0, fully transparent black, lets the code show through;
                        // partly transparent logo pixels are copied with their own alpha.
                        if (pixel == 0) {
                            if (matrix.get(x, y)) {
                                pixel = Color.BLACK;
                            } else {
                                pixel = Color.WHITE;
                            }
                        }
                        pixels[(y * widthPix) + x] = pixel;
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[(y * widthPix) + x] = Color.BLACK;
                        } else {
                            pixels[(y * widthPix) + x] = Color.WHITE;
                        }
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap getScaleLogo(Bitmap logoIcon, int widthPix, int heightPix) {
        if (logoIcon == null) {
            return null;
        }
        Matrix matrix = new Matrix();

        float wScaled = (widthPix * 1.0f) / 5;
        float hScaled = (heightPix * 1.0f) / 5;
        float sx = wScaled / logoIcon.getWidth();
        float sy = hScaled / logoIcon.getHeight();
        // The smaller ratio keeps the aspect ratio while fitting a fifth of each side: a 200x100
        // logo for a 500x500 code scales by 0.5 to 100x50.
        float scale = sx < sy ? sx : sy;

        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(logoIcon, 0, 0, logoIcon.getWidth(), logoIcon.getHeight(), matrix, true);
    }
}
