/*
 * Turns a text into a square ARGB bitmap of a zxing barcode. The constructor picks the format by
 * enum name and keeps the text and the size. encodeAsBitmap encodes the text, then copies each
 * matrix cell into a black or white pixel.
 */
package com.jaltetix.app.utils.qr;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a square barcode bitmap with zxing. An unknown format name gives a QR code.
 */
public final class QRCodeEncoder {

    private final String contents;
    private final BarcodeFormat format;
    private final int dimension;

    public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        this.contents = data;
        this.dimension = dimension;
        BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
        // The match is on the exact enum name, case included, so "qr_code" finds nothing and the
        // QR default stays.
        for (BarcodeFormat f : BarcodeFormat.values()) {
            if (f.name().equals(format)) {
                barcodeFormat = f;
            }
        }
        this.format = barcodeFormat;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null || contents.isEmpty()) {
            // Empty or null text gives null instead of a bitmap, so callers must handle both null
            // and WriterException.
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Keeps the white border one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        // The bitmap takes the matrix's own size, which zxing may make larger than dimension.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: at width 200, cell (3, 2) goes to pixel 403.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
