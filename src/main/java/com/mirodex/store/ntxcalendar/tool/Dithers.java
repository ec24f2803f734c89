/*
 * Reduces a bitmap to a given palette with error diffusion, using either Floyd-Steinberg or Stucki
 * weights. Both methods copy the pixels into a grid of C3 colors and scan it row by row, left to
 * right. Each pixel is replaced with the nearest palette color by squared RGB distance, and the
 * difference is spread onto neighbours not yet visited. C3 holds integer channels that may go
 * outside 0..255 during the arithmetic, and add pulls the sum back into range.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Dithers
{
    public static class C3
    {
        int red;
        int green;
        int blue;
        int alpha;

        public C3(int color)
        {
            this.red = Color.red(color);
            this.green = Color.green(color);
            this.blue = Color.blue(color);
            this.alpha = Color.alpha(color);
        }

        public C3(int red, int green, int blue)
        {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = 255;
        }

        public C3(int red, int green, int blue, int alpha)
        {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        /**
         * The sum always gets alpha 255 from the three-argument constructor. It is first shifted
         * up if a channel is negative, then scaled down if a channel exceeds 255, then clamped.
         */
        public C3 add(C3 ditherColor)
        {
            C3 result = new C3(
                this.red + ditherColor.red,
                this.green + ditherColor.green,
                this.blue + ditherColor.blue);

            return clamp(normalizeUpperBound(normalizeLowerBound(result)));
        }

        public C3 clamp(C3 result)
        {
            result.red = clamp(result.red);
            result.green = clamp(result.green);
            result.blue = clamp(result.blue);

            return result;
        }

        public int clamp(int color)
        {
            return Math.max(0, Math.min(255, color));
        }

        /**
         * Scales all three channels by the same factor so that the largest one fits. The ratio is
         * truncated to whole percent by integer division. Example: a maximum of 300 gives
         * 25500/300 = 85, so the ratio is 0.85 and (300,150,0) becomes (255,127,0).
         */
        private C3 normalizeUpperBound(C3 result)
        {
            int maxColor = Math.max(Math.max(result.red, result.green), result.blue);

            if(maxColor > 255) {
                double ratio = (255 * 100 / maxColor) / 100.0;

                result.red = (int) (result.red * ratio);
                result.green = (int) (result.green * ratio);
                result.blue = (int) (result.blue * ratio);
            }

            return result;
        }

        /**
         * Raises all channels by the same amount derived from the most negative one. Example: a
         * minimum of -45 gives a ratio of 25500/300 = 85, so 0.85, and minus = (int)(0.15*255) =
         * 38. That turns (-45,10,100) into (-7,48,138), and the clamp then sets -7 to 0.
         */
        private C3 normalizeLowerBound(C3 result)
        {
            int minColor = Math.min(Math.min(result.red, result.green), result.blue);

            if(minColor < 0) {
                double ratio = (255 * 100 / (255 - minColor)) / 100.0;
                int minus = (int) ((1.0 - ratio) * 255);

                result.red += minus;
                result.green += minus;
                result.blue += minus;
            }

            return result;
        }

        /**
         * Squared Euclidean distance in RGB, with alpha ignored. Example: (10,0,0) against (0,0,0)
         * gives 100.
         */
        public int diff(C3 ditherColor)
        {
            int dr = ditherColor.red - this.red;
            int dg = ditherColor.green - this.green;
            int db = ditherColor.blue - this.blue;

            return (dr * dr + dg * dg + db * db);
        }

        /**
         * Integer weighted sum of the channels. Adding 500 rounds the division by 1000 instead of
         * truncating it. Example: white (255,255,255) gives 255500/1000 = 255.
         */
        public int getGray(final int r, final int g, final int b) {
            return (r*299 + g*587 + b*114 + 500) / 1000;
        }

        /**
         * The (int) cast truncates toward zero, so small errors scaled down can vanish. Example:
         * an error of 5 times 1/16 gives 0.
         */
        public C3 mul(double ratio)
        {
            return new C3((int) (this.red * ratio), (int) (this.green * ratio), (int) (this.blue * ratio));
        }

        public C3 sub(C3 ditherColor)
        {
            return new C3(this.red - ditherColor.red, this.green - ditherColor.green, this.blue - ditherColor.blue);
        }

        public int getColorValue()
        {
            return Color.argb(this.alpha, this.red, this.green, this.blue);
        }

        public boolean isSameColor(C3 color) {
            return (this.red == color.red && this.green == color.green && this.blue == color.blue);
        }
    }

    /**
     * The strict comparison keeps the earlier palette entry on ties. The palette must be
     * non-empty, or palette[0] throws.
     */
    private static C3 findClosestPaletteColor(C3 tinycolor, C3[] palette)
    {
        C3 closestColor = palette[0];

        for(C3 color : palette) {
            if(color.diff(tinycolor) < closestColor.diff(tinycolor)) {
                closestColor = color;
            }
        }

        return closestColor;
    }

    /**
     * The grid is filled before any output is written, so that errors can be pushed into pixels
     * that have not been quantised yet. The output is always ARGB_8888, whatever the input config
     * is.
     */
    public static Bitmap floydSteinbergDithering(Bitmap bitmap, C3[] palette)
    {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        C3[][] colors = new C3[height][width];

        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                // 先將像素值轉換成彩色陣列
                colors[y][x] = new C3(bitmap.getPixel(x, y));
            }
        }

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        for(int y = 0; y < bitmap.getHeight(); y++) {
            for(int x = 0; x < bitmap.getWidth(); x++) {
                // 抓出像素，找出跟調色盤配色最像的
                C3 oldColor = colors[y][x];
                C3 newColor = findClosestPaletteColor(oldColor, palette);
                    newColor.alpha = oldColor.alpha; // 保留原有alpha通道

                result.setPixel(x, y, newColor.getColorValue());

                // 抓出兩個顏色的加/減法，後續方便對像素周圍添加誤差
                C3 colorError = oldColor.sub(newColor);

                /*
                 *       @  7
                 * 3  5  1
                 * (1/16)
                 */
                if(x + 1 < width) {
                    // The four weights 7, 3, 5 and 1 sum to 16, so the whole error is passed on
                    // apart from truncation. Example: an error of 32 times 7/16 adds 14 to the
                    // right neighbour.
                    colors[y][x + 1] = colors[y][x + 1].add(colorError.mul(7.0f / 16.0f));
                }

                // The left-below neighbour exists only from the second column on. The bottom row
                // gets no downward spread.
                if(x - 1 >= 0 && y + 1 < height) {
                    colors[y + 1][x - 1] = colors[y + 1][x - 1].add(colorError.mul(3.0f / 16.0f));
                }

                if(y + 1 < height) {
                    colors[y + 1][x] = colors[y + 1][x].add(colorError.mul(5.0f / 16.0f));
                }

                if(x + 1 < width && y + 1 < height) {
                    colors[y + 1][x + 1] = colors[y + 1][x + 1].add(colorError.mul(1.0f / 16.0f));
                }
            }
        }

        return result;
    }

    /*
     *           @  8  4
     * 2  4  8  4  2
     * 1  2  4  2  1
     * (1/42)
     */
    public static Bitmap stuckiDithering(Bitmap bitmap, C3[] palette)
    {
        // Same scan as floydSteinbergDithering, but the error reaches two columns and two rows
        // ahead. The twelve weights 8+4 | 2+4+8+4+2 | 1+2+4+2+1 sum to 42.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        C3[][] colors = new C3[height][width];

        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                // 先將像素值轉換成彩色陣列
                colors[y][x] = new C3(bitmap.getPixel(x, y));
            }
        }

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        for(int y = 0; y < bitmap.getHeight(); y++) {
            for(int x = 0; x < bitmap.getWidth(); x++) {
                // 抓出像素，找出跟調色盤配色最像的
                C3 oldColor = colors[y][x];
                C3 newColor = findClosestPaletteColor(oldColor, palette);
                    newColor.alpha = oldColor.alpha; // 保留原有alpha通道

                result.setPixel(x, y, newColor.getColorValue());

                // 抓出兩個顏色的加/減法，後續方便對像素周圍添加誤差
                C3 colorError = oldColor.sub(newColor);

                // The same-row neighbours get 8/42 and 4/42 when they exist within the width.
                if(x + 1 < width) {
                    colors[y][x + 1] = colors[y][x + 1].add(colorError.mul(8.0 / 42.0));
                }

                if(x + 2 < width) {
                    colors[y][x + 2] = colors[y][x + 2].add(colorError.mul(4.0 / 42.0));
                }

                // The next row gets 2, 4, 8, 4 and 2 over 42, centred on x. The left columns are
                // guarded by x-2 >= 0 and x-1 >= 0.
                if(y + 1 < height) {
                    if(x - 2 >= 0) {
                        colors[y + 1][x - 2] = colors[y + 1][x - 2].add(colorError.mul(2.0 / 42.0));
                    }

                    if(x - 1 >= 0) {
                        colors[y + 1][x - 1] = colors[y + 1][x - 1].add(colorError.mul(4.0 / 42.0));
                    }

                    colors[y + 1][x] = colors[y + 1][x].add(colorError.mul(8.0 / 42.0));

                    if(x + 1 < width) {
                        colors[y + 1][x + 1] = colors[y + 1][x + 1].add(colorError.mul(4.0 / 42.0));
                    }

                    if(x + 2 < width) {
                        colors[y + 1][x + 2] = colors[y + 1][x + 2].add(colorError.mul(2.0 / 42.0));
                    }
                }

                // The row two below gets 1, 2, 4, 2 and 1 over 42, with the same column guards as
                // the row above.
                if(y + 2 < height) {
                    if(x - 2 >= 0) {
                        colors[y + 2][x - 2] = colors[y + 2][x - 2].add(colorError.mul(1.0 / 42.0));
                    }

                    if(x - 1 >= 0) {
                        colors[y + 2][x - 1] = colors[y + 2][x - 1].add(colorError.mul(2.0 / 42.0));
                    }

                    colors[y + 2][x] = colors[y + 2][x].add(colorError.mul(4.0 / 42.0));

                    if(x + 1 < width) {
                        colors[y + 2][x + 1] = colors[y + 2][x + 1].add(colorError.mul(2.0 / 42.0));
                    }

                    if(x + 2 < width) {
                        colors[y + 2][x + 2] = colors[y + 2][x + 2].add(colorError.mul(1.0 / 42.0));
                    }
                }
            }
        }

        return result;
    }
}
