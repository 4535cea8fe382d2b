/*
 * Builds a 4096-box histogram in one pass, keeping a count and per-channel sums for each box, then
 * divides the fullest box's sums by its count. The class holds no state; all arrays are made anew
 * on each call.
 */
package imaging;

/**
 * Finds the most common colour of an image. Pixels are RGBA bytes (as Bitmap.copyPixelsToBuffer
 * writes an ARGB_8888 bitmap); each is put into one of 4096 boxes (4 bits a channel), and the
 * result is the mean colour of the fullest box. Transparent pixels are skipped.
 */
public class ColorQuantizer {

    /**
     * @return the colour as 0xRRGGBB (no alpha, so it never equals -1), or -1 when no opaque pixel was found
     */
    public int quantize(byte[] rgba, int width, int height) {
        // Never reads past the buffer: a buffer shorter than width × height × 4 limits the number
        // of pixels counted.
        int pixels = Math.min(width * height, rgba.length / 4);
        int[] count = new int[4096];
        // The sums are long because an int would pass its limit after about 8.4 million pixels of
        // value 255 in one box.
        long[] sumR = new long[4096];
        long[] sumG = new long[4096];
        long[] sumB = new long[4096];
        for (int i = 0; i < pixels; i++) {
            int r = rgba[i * 4] & 0xff;
            int g = rgba[i * 4 + 1] & 0xff;
            int b = rgba[i * 4 + 2] & 0xff;
            int a = rgba[i * 4 + 3] & 0xff;
            if (a < 128) {
                continue;
            }
            // The top four bits of each channel, red highest: r 200, g 100, b 50 give 12, 6, 3, so
            // the box is 12·256 + 6·16 + 3 = 3171.
            int box = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
            count[box]++;
            sumR[box] += r;
            sumG[box] += g;
            sumB[box] += b;
        }
        int best = -1;
        for (int box = 0; box < count.length; box++) {
            // Strict greater-than, so on a tie the box with the lower index wins.
            if (count[box] > 0 && (best < 0 || count[box] > count[best])) {
                best = box;
            }
        }
        if (best < 0) {
            return -1;
        }
        int r = (int) (sumR[best] / count[best]);
        int g = (int) (sumG[best] / count[best]);
        int b = (int) (sumB[best] / count[best]);
        return (r << 16) | (g << 8) | b;
    }
}
