/*
 * Stand-in for the utilities library's QR code helper, drawn with zxing.
 */
package pt.bratevex.utils.common;

import java.awt.image.BufferedImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QRCodeUtils {

    private QRCodeUtils() {
    }

    /** A black and white QR code image of the text, size by size pixels. */
    public static BufferedImage generateQRCode(String text, int size) throws WriterException {
        return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size));
    }
}
