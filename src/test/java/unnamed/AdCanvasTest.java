/*
 * Checks that showAd returns null quickly when no server answers, and drives GifDecoder with tiny
 * GIFs built byte by byte to check its status codes, frame colours, delays and stream closing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavex.MissionCorba.MissionCorba;
import com.dortavex.MissionCorba.Phone;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdCanvasTest {

    @BeforeClass
    public static void startThePhone() throws Exception {
        Phone.proxyToNothing();
        Phone.start();
    }

    @Test(timeout = 20000)
    public void showAdAnswersNoAdWithoutHanging() throws Exception {
        // The timeout turns a hang while fetching the ad into a failure instead of a stuck build.
        assertNull(AdCanvas.showAd(MissionCorba.midlet));
    }

    /**
     * Set by the stream that gif() returns when the decoder closes it, and reset on each gif()
     * call.
     */
    private static boolean closed;

    /**
     * Each int is cut to its low eight bits, so 0xFF becomes the byte −1; the decoder gets a
     * stream whose close is recorded.
     */
    private static DataInputStream gif(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        closed = false;
        return new DataInputStream(new ByteArrayInputStream(data)) {
            public void close() {
                closed = true;
            }
        };
    }

    /**
     * A canvas one pixel high with two global colours; each image adds its own blocks and the
     * trailer.
     */
    private static int[] header(int width, int colour0, int colour1) {
        // Each colour is split into three bytes by shifts; for example, 0x00FF00 gives 0, 0xFF, 0.
        return new int[] {'G', 'I', 'F', '8', '9', 'a', width, 0, 1, 0, 0x80, 0, 0,
            colour0 >> 16, colour0 >> 8 & 0xFF, colour0 & 0xFF, colour1 >> 16, colour1 >> 8 & 0xFF, colour1 & 0xFF};
    }

    /**
     * Concatenates the arrays in order; the total length is summed first so the result is sized
     * once.
     */
    private static int[] join(int[]... parts) {
        int length = 0;
        for (int[] part : parts) {
            length += part.length;
        }
        int[] all = new int[length];
        int at = 0;
        for (int[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    /** An image descriptor for the whole canvas, then 2-bit LZW data: clear, the pixel, end. */
    private static int[] pixel(int width, int index) {
        return new int[] {0x2C, 0, 0, 0, 0, width, 0, 1, 0, 0, 2, 2, 4 | index << 3 | 0x40, 1, 0};
    }

    /**
     * Reads the top-left pixel and masks off alpha, so it compares with the 24-bit colours passed
     * to header().
     */
    private static int colourOf(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void theGifDecoderStartsEachImageAfresh() throws Exception {
        GifDecoder decoder = new GifDecoder();
        // Frame of a first image: kept as a base (disposal 1), colour 0 transparent, 50 ms.
        int[] control = {0x21, 0xF9, 4, 0x05, 5, 0, 0, 0};
        // Status 0 is success; the single pixel uses index 1, so it takes the second colour,
        // green.
        assertEquals(0, decoder.decode(gif(join(header(1, 0xFF0000, 0x00FF00), control, pixel(1, 1), new int[] {0x3B}))));
        assertEquals(0x00FF00, colourOf(decoder.getFrame(0)));
        assertEquals(50, decoder.getDelay(0));
        // Asking for a frame that does not exist gives −1, not an exception.
        assertEquals(-1, decoder.getDelay(3));

        // The second image reuses the decoder. Its blue pixel and zero delay show that the first
        // image's transparency, disposal and delay were not carried over.
        assertEquals(0, decoder.decode(gif(join(header(1, 0x0000FF, 0xFFFFFF), pixel(1, 0), new int[] {0x3B}))));
        assertEquals("an image without control block is opaque and drawn on a blank canvas",
                0x0000FF, colourOf(decoder.getFrame(0)));
        assertEquals(0, decoder.getDelay(0));
        // The decoder closes the stream it was given once decoding finishes.
        assertTrue(closed);
    }

    @Test
    public void theGifDecoderReportsBadOrShortDataAsItsStatus() throws Exception {
        GifDecoder decoder = new GifDecoder();
        // A zero width gives status 1, and the stream is still closed.
        assertEquals("no canvas", 1, decoder.decode(gif(join(header(0, 0, 0xFFFFFF), pixel(0, 1), new int[] {0x3B}))));
        assertTrue(closed);

        // Two pixels, but the data ends after the first: clear, the pixel, then the terminator.
        int[] shortData = {0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 1, 4 | 1 << 3, 0};
        // Data that ends early still gives status 0 and one frame, instead of an error.
        assertEquals(0, decoder.decode(gif(join(header(2, 0, 0xFFFFFF), shortData, new int[] {0x3B}))));
        assertEquals(1, decoder.getFrameCount());
    }
}
