package com.lxj.xpopup.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for XPopup's utilities: a plain box blur in place of RenderScript.
 */
public class XPopupUtils {
    /**
     * Blurs the bitmap with a box of the given radius (at most 25), into a copy or, when
     * blurInPlace, into the bitmap itself when it is mutable.
     */
    public static Bitmap renderScriptBlur(Context context, Bitmap source, float radius, boolean blurInPlace) {
        int r = Math.max(1, Math.min(25, Math.round(radius)));
        Bitmap out = blurInPlace && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, r, 1, w);
        boxPass(tmp, pixels, h, w, r, w, 1);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One direction of the box blur: lines of len pixels, step apart within a line, lineStep between lines. */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
