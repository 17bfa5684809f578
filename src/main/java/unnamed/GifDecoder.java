/*
 * Decodes a GIF stream into a Vector of GifFrame entries, each holding a full canvas-sized Image
 * and its delay in milliseconds. decode resets state, then readHeader reads the signature, canvas
 * size and global palette. readBlocks then walks the block stream: graphic control extensions set
 * disposal, transparency and delay for the next image, and other extensions are skipped. Each
 * image descriptor is LZW-decoded into palette indices, then drawn onto a canvas prepared from the
 * previous frame's disposal. Errors are kept in status and stop the block loop. frameImage and
 * previousImage are static, so all instances share them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class GifDecoder {
    // 0 = noError
    // 1 = formatError
    // 2 = openError
    private int status;
    private int width;
    private int height;

    private boolean hasGlobalColors;
    /**
     * Palette sizes are powers of two from 2 to 256, taken from the low three bits of a packed
     * byte.
     */
    private int globalColorCount;
    /**
     * Palettes returned by readColorTable are always 256 entries long, so any 8-bit index is in
     * bounds; slots past the real colour count hold 0.
     */
    private int[] globalColors;
    private int[] localColors;
    /**
     * Palette in use for the current image: the local one if the image has one, otherwise the
     * global one.
     */
    private int[] activeColors;
    private int backgroundIndex;
    /**
     * Colour used to clear an image's area under disposal 2. savedBackgroundColor is a copy taken
     * after each frame and read while composing the next.
     */
    private int backgroundColor;
    private int savedBackgroundColor;
    private boolean hasLocalColors;
    private boolean interlaced;
    private int localColorCount;

    private DataInputStream input;
    /**
     * Current image rectangle on the canvas. It may extend past the canvas edges, and composition
     * clips it.
     */
    private int frameLeft;
    private int frameTop;
    private int frameWidth;
    private int frameHeight;

    /**
     * Rectangle of the previously drawn image, cleared when that image's disposal is 2.
     */
    private int previousLeft;
    private int previousTop;
    private int previousWidth;
    private int previousHeight;

    private static Image frameImage;
    private static Image previousImage;
    /**
     * Holds one data sub-block; 256 bytes cover the largest length byte, 255.
     */
    private byte[] blockBuffer = new byte[256];
    private int blockSize = 0;

    /**
     * Disposal code from the latest graphic control extension, with 0 stored as 1.
     * previousDisposal is the code of the frame already drawn and decides how the next canvas
     * starts.
     */
    private int disposalMethod = 0;
    private int previousDisposal = 0;
    private boolean hasTransparency = false;
    private int delay = 0;
    private int transparentIndex;
    /**
     * LZW dictionary: each code above the roots is a prefix code plus one suffix byte, and 4096 is
     * the 12-bit code limit. pixelStack holds one string's bytes in reverse, with room for 4097.
     */
    private short[] prefixTable;
    private byte[] suffixTable;
    private byte[] pixelStack;
    /**
     * Decoded palette index for each pixel of the current image. It is reused across frames and
     * only ever grown.
     */
    private byte[] indexPixels;
    /**
     * ARGB canvas being composed for the current frame, width by height.
     */
    private int[] rgbPixels;
    private int[] previousRgbPixels;

    private Vector frames;
    private int frameCount;

    /**
     * Delay of the given frame in milliseconds, or -1 when the index is out of range.
     */
    public final int getDelay(int frameIndex) {
        int delay = -1;
        if (frameIndex >= 0 && frameIndex < frameCount) {
            delay = ((GifFrame) frames.elementAt(frameIndex)).delay;
        }
        return delay;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final Image getFirstImage() {
        return getFrame(0);
    }

    /**
     * Frames are full-canvas composites, not the raw image rectangles; an index outside 0 to
     * frameCount - 1 gives null.
     */
    public final Image getFrame(int frameIndex) {
        Image frameImage = null;
        if (frameIndex >= 0 && frameIndex < frameCount) {
            // get the image from current frame
            frameImage = ((GifFrame) frames.elementAt(frameIndex)).image;
        }
        return frameImage;
    }

    /**
     * Returns the final status. Frames decoded before an error stay available through getFrame. A
     * non-null stream is closed whether or not decoding succeeded.
     */
    public final int decode(DataInputStream dataInputStream) {
        status = 0;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        globalColors = null;
        localColors = null;
        disposalMethod = 0;
        previousDisposal = 0;
        hasTransparency = false;
        delay = 0;
        // previousImage is static, so it is reset here along with the instance fields.
        previousImage = null;

        if (dataInputStream != null) {
            input = dataInputStream;
            readHeader();
            if (!hasError()) {
                readBlocks();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }
        if (dataInputStream != null) {
            try {
                dataInputStream.close();
            } catch (IOException e) {
            }
        }

        return status;
    }

    private boolean hasError() {
        if (status != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the next byte as 0 to 255, or -1 at end of stream without setting status; only an
     * IOException marks a format error. At end of stream, -1 acts as an unknown block id, ends
     * sub-block reading because blockSize is at most 0, and makes readShort negative.
     */
    private int readByte() {
        int value = 0;

        try {
            value = input.read();
        } catch (IOException e) {
            status = 1;
        }

        return value;
    }


    /**
     * Reads one length-prefixed sub-block into blockBuffer and returns how many bytes were read.
     * blockSize keeps the length byte, so callers can tell the zero-length terminator, or -1 at
     * end of stream, from data. A sub-block cut short by end of stream sets a format error.
     */
    private int readBlock() {
        blockSize = readByte();

        int bytesRead = 0;
        if (blockSize > 0) {
            try {
                int count = 0;

                // input.read may return fewer bytes than asked, so this loops until the block is
                // full or the stream ends.
                while (bytesRead < blockSize && (count = input.read(blockBuffer, bytesRead, blockSize - bytesRead)) != -1) {
                    bytesRead += count;
                }
            } catch (IOException e) {
            }

            if (bytesRead < blockSize) {
                status = 1;
            }
        }

        return bytesRead;
    }

    /**
     * Reads colorCount RGB triples and packs each as opaque ARGB: bytes 12, 34, 56 in hex become
     * 0xFF123456. DataInputStream.readByte throws at end of stream, which ends the loop early. In
     * that case this sets a format error and returns null.
     */
    private int[] readColorTable(int colorCount) {
        int byteCount = colorCount * 3;
        int[] colorPalette = null;
        byte[] colorPaletteByte = new byte[byteCount];
        int colorByteBufferLen = 0;

        try {
            for (colorByteBufferLen = 0; colorByteBufferLen < byteCount; colorByteBufferLen++) {
                colorPaletteByte[colorByteBufferLen] = input.readByte();
            }
        } catch (IOException e) {
        }
        if (colorByteBufferLen < byteCount) {
            status = 1;
        } else {
            colorPalette = new int[256];
            colorByteBufferLen = 0;
            int colorsCounter = 0;

            while (colorByteBufferLen < colorCount) {
                int r = colorPaletteByte[colorsCounter++] & 0xFF;
                int g = colorPaletteByte[colorsCounter++] & 0xFF;
                int b = colorPaletteByte[colorsCounter++] & 0xFF;
                colorPalette[colorByteBufferLen++] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return colorPalette;
    }

    private void readBlocks() {
        boolean done = false;

        // Each pass handles one block, chosen by its introducer byte. The loop stops at the
        // trailer or at the first error.
        while (!done && !hasError()) {
            int blockID = readByte();
            switch (blockID) {
                // Image descriptor
                case 0x2C:
                    frameLeft = readShort();
                    frameTop = readShort();
                    frameWidth = readShort();
                    frameHeight = readShort();
                    int packedFields = readByte();
                    hasLocalColors = (packedFields & 0x80) != 0;
                    interlaced = (packedFields & 0x40) != 0;
                    // The low three bits n give 2 << n entries: n = 0 gives 2, n = 7 gives 256.
                    localColorCount = 2 << (packedFields & 0x07);
                    if (hasLocalColors) {
                        localColors = readColorTable(localColorCount);
                        activeColors = localColors;
                    } else {
                        activeColors = globalColors;
                        // If the background index equals the last transparent index, the
                        // background colour becomes 0.
                        if (backgroundIndex == transparentIndex) {
                            backgroundColor = 0;
                        }
                    }

                    if (activeColors == null) {
                        status = 1;
                    }
                    // The long product rejects sizes whose pixel count would overflow an int.
                    if (frameWidth < 0 || frameHeight < 0 || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
                        status = 1;
                    }
                    if (hasError()) {
                        continue;
                    }

                    // Sets the transparent palette entry to 0 for this image, so the pixel copy
                    // below skips those pixels and keeps what the canvas already holds. The entry
                    // is put back after the frame is stored. The bound check rejects an index
                    // outside the palette.
                    boolean replaceTransparent = hasTransparency && transparentIndex >= 0 && transparentIndex < activeColors.length;
                    int savedTransparentColor = 0;
                    if (replaceTransparent) {
                        savedTransparentColor = activeColors[transparentIndex];
                        activeColors[transparentIndex] = 0;
                    }

                    int pixelCount = frameWidth * frameHeight;
                    if (indexPixels == null || indexPixels.length < pixelCount) {
                        indexPixels = new byte[pixelCount];
                    }

                    if (prefixTable == null) {
                        prefixTable = new short[4096];
                    }
                    if (suffixTable == null) {
                        suffixTable = new byte[4096];
                    }
                    if (pixelStack == null) {
                        pixelStack = new byte[4097];
                    }

                    // Codes start at min size + 1 bits and grow to at most 12, so a minimum above
                    // 11 can't be decoded. Example: min size 8 gives clear 256, end 257, first
                    // free code 258, and 9-bit codes with mask 511.
                    int LZW_minCodeSize = readByte();
                    if (LZW_minCodeSize > 11) {
                        status = 1;
                        continue;
                    }
                    int clearCode = 1 << LZW_minCodeSize;
                    int eofCode = clearCode + 1;
                    int availCode = clearCode + 2;
                    int prevCode = -1;

                    int codeBits = LZW_minCodeSize + 1;
                    int codeMask = (1 << codeBits) - 1;

                    // Root codes decode to themselves.
                    for (int i = 0; i < clearCode; ++i) {
                        prefixTable[i] = 0;
                        suffixTable[i] = (byte) i;
                    }

                    int blockIndex = 0;
                    int pixelIndex = 0;
                    int pixelStackTop = 0;
                    int suffixCode = 0;
                    int blockItem = 0;
                    int currentBits = 0;
                    int currentByte = 0;
                    int dataOffset = 0;

                    // Each iteration does one of three things: feed bits, decode one code onto
                    // pixelStack, or pop one pixel from it. A new code is read only once the stack
                    // is empty.
                    while (dataOffset < pixelCount) {
                        if (pixelStackTop == 0) {
                            // Bytes enter currentByte least significant bit first, as GIF packs
                            // its codes. A new sub-block is read when the current one is used up.
                            // An empty or missing sub-block ends the image data.
                            if (currentBits < codeBits) {
                                if (blockItem == 0) {
                                    blockItem = readBlock();
                                    if (blockItem <= 0) {
                                        break;
                                    }

                                    blockIndex = 0;
                                }

                                currentByte += (blockBuffer[blockIndex] & 0xFF) << currentBits;
                                currentBits += 8;
                                ++blockIndex;
                                --blockItem;
                                continue;
                            }

                            // Takes the low codeBits bits as the next code and drops them from the
                            // buffer.
                            int code = currentByte & codeMask;
                            currentByte >>= codeBits;
                            currentBits -= codeBits;

                            // A code beyond the next free one, or the end code, stops decoding;
                            // the rest of the image is zero-filled below.
                            if (code <= availCode && code != eofCode) {
                                if (code == clearCode) {
                                    codeBits = LZW_minCodeSize + 1;
                                    codeMask = (1 << codeBits) - 1;
                                    availCode = clearCode + 2;
                                    prevCode = -1;
                                } else {
                                    // The first code after a clear is a root. It is emitted as is
                                    // and becomes the prefix of the next entry.
                                    if (prevCode == -1) {
                                        pixelStack[pixelStackTop++] = suffixTable[code];
                                        prevCode = code;
                                        suffixCode = code;
                                        continue;
                                    }

                                    int bufferOffset = code;
                                    // A code equal to the next free one is not in the table yet.
                                    // Its string is the previous string plus that string's first
                                    // byte, so that byte is pushed first and decoding continues
                                    // from prevCode.
                                    if (code == availCode) {
                                        pixelStack[pixelStackTop++] = (byte) suffixCode;
                                        code = prevCode;
                                    }

                                    // Walks the prefix chain and pushes each suffix. The string
                                    // lands on the stack reversed, and the pops below undo that.
                                    while (code > clearCode) {
                                        pixelStack[pixelStackTop++] = suffixTable[code];
                                        code = prefixTable[code];
                                    }

                                    // The root reached is the string's first byte, which also
                                    // completes the new dictionary entry.
                                    suffixCode = suffixTable[code] & 0xFF;
                                    // Once all 4096 codes are defined, decoding of this image
                                    // stops.
                                    if (availCode >= 4096) {
                                        break;
                                    }

                                    pixelStack[pixelStackTop++] = (byte) suffixCode;
                                    // New entry: the previous string plus the first byte of the
                                    // current one.
                                    prefixTable[availCode] = (short) prevCode;
                                    suffixTable[availCode] = (byte) suffixCode;
                                    ++availCode;
                                    // Widens codes when the next free code reaches the current
                                    // limit. With 9 bits and mask 511, availCode 512 gives 10 bits
                                    // and mask 511 + 512 = 1023.
                                    if ((availCode & codeMask) == 0 && availCode < 4096) {
                                        ++codeBits;
                                        codeMask += availCode;
                                    }

                                    // prevCode takes the code as read, not the one rewritten for
                                    // the not-yet-defined case.
                                    prevCode = bufferOffset;
                                }
                                continue;
                            }
                            break;
                        }

                        // Pops one byte per iteration, writing pixels in decode order.
                        --pixelStackTop;
                        indexPixels[pixelIndex++] = pixelStack[pixelStackTop];
                        ++dataOffset;
                    }

                    // Pixels the data didn't reach become index 0.
                    for (dataOffset = pixelIndex; dataOffset < pixelCount; ++dataOffset) {
                        indexPixels[dataOffset] = 0;
                    }

                    // Consumes any sub-blocks left after decoding stopped, up to the terminator,
                    // unless the last sub-block read was the terminator itself.
                    if (pixelCount == 0 || blockSize > 0) {
                        skipBlocks();
                    }
                    if (hasError()) {
                        continue;
                    }

                    // Counted before composing, so below this frame's index is frameCount - 1.
                    ++frameCount;

                    // The canvas starts from the pixels of a new mutable image, which MIDP fills
                    // with white.
                    frameImage = Image.createImage(width, height);
                    int pass = 1;
                    byte inc = 8;
                    int iline = 0;

                    try {
                        rgbPixels = new int[width * height];
                        frameImage.getRGB(rgbPixels, 0, width, 0, 0, width, height);

                    } catch (Exception ex) {
                    }

                    // previousDisposal belongs to the frame already drawn. Code 1 keeps that
                    // frame's result as the base, 2 keeps it and then clears its rectangle, and 3
                    // restores the canvas from before it. Any other nonzero code acts like 1.
                    if (previousDisposal > 0) {
                        if (previousDisposal == 3) {
                            // For disposal 3 the base is the frame before the previous one, at
                            // index frameCount - 3. Drawing the fourth frame gives n = 2, which
                            // selects frame 1. For the second frame n is 0, so the new canvas is
                            // used as is.
                            int n = frameCount - 2;
                            if (n > 0) {
                                previousImage = getFrame(n - 1);
                            } else {
                                previousImage = null;
                            }
                        }

                        if (previousImage != null) {
                            try {
                                previousRgbPixels = new int[width * height];
                                previousImage.getRGB(previousRgbPixels, 0, width, 0, 0, width, height);
                            } catch (Exception ex) {
                            }
                            System.arraycopy(previousRgbPixels, 0, rgbPixels, 0, width * height);

                            // The clear colour is 0 when the current frame's control block enables
                            // transparency, otherwise the background saved after the previous
                            // frame.
                            if (previousDisposal == 2) {
                                int c = 0;
                                if (!hasTransparency) {
                                    c = savedBackgroundColor;
                                }

                                // Rows outside the canvas are skipped, and columns are clipped to
                                // 0 to width.
                                for (int i = 0; i < previousHeight; ++i) {
                                    int row = previousTop + i;
                                    if (row < 0 || row >= height) {
                                        continue;
                                    }
                                    int left = previousLeft < 0 ? 0 : previousLeft;
                                    int right = previousLeft + previousWidth;
                                    if (right > width) {
                                        right = width;
                                    }
                                    int n1 = row * width + left;
                                    int n2 = row * width + right;
                                    for (int k = n1; k < n2; ++k) {
                                        rgbPixels[k] = c;
                                    }
                                }
                            }
                        }
                    }

                    // Maps decoded row i to a canvas row. Interlaced data stores rows in four
                    // passes: every 8th from 0, every 8th from 4, every 4th from 2, then every 2nd
                    // from 1. With 10 rows the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
                    for (int i = 0; i < frameHeight; ++i) {
                        int lineNoInterlace = i;
                        if (interlaced) {
                            if (iline >= frameHeight) {
                                ++pass;
                                switch (pass) {
                                    case 2:
                                        iline = 4;
                                        break;
                                    case 3:
                                        iline = 2;
                                        inc = 4;
                                        break;
                                    case 4:
                                        iline = 1;
                                        inc = 2;
                                    default:
                                        break;
                                }
                            }
                            lineNoInterlace = iline;
                            iline += inc;
                        }

                        // Copies one row into the canvas, clipped on every side: dx and dlim are
                        // canvas indices kept inside the row. When the image starts left of the
                        // canvas, the source index sx skips the hidden pixels.
                        int n = lineNoInterlace + frameTop;
                        if (n < height && n >= 0) {
                            int k = n * width;
                            int dx = k + frameLeft;
                            int dlim = dx + frameWidth;
                            if (k + width < dlim) {
                                dlim = k + width;
                            }

                            int sx = i * frameWidth;
                            if (dx < k) {
                                sx += k - dx;
                                dx = k;
                            }
                            while (dx < dlim) {
                                int index = indexPixels[sx++] & 0xFF;
                                int c;
                                // A palette entry of 0, from the transparent index or an index
                                // past the real colours, leaves the canvas pixel unchanged.
                                if ((c = activeColors[index]) != 0) {
                                    rgbPixels[dx] = c;
                                }
                                ++dx;
                            }
                        }
                    }

                    // processAlpha is false, so the stored frame is opaque.
                    frameImage = Image.createRGBImage(rgbPixels, width, height, false);
                    frames.addElement(new GifFrame(frameImage, delay));

                    if (replaceTransparent) {
                        activeColors[transparentIndex] = savedTransparentColor;
                    }

                    // Saved so the next image can apply this frame's disposal to this frame's
                    // rectangle.
                    previousDisposal = disposalMethod;
                    previousLeft = frameLeft;
                    previousTop = frameTop;
                    previousWidth = frameWidth;
                    previousHeight = frameHeight;
                    previousImage = frameImage;

                    // Kept for the next frame's disposal-2 clear.
                    savedBackgroundColor = backgroundColor;
                    // A local palette lasts only for its own image. The next image falls back to
                    // the global palette unless it brings its own.
                    localColors = null;

                    break;
                case 0x21:
                    switch (readByte()) {
                        // Graphic control extension: after the size byte come the packed flags,
                        // the delay, the transparent index and the terminator. Disposal is bits 2
                        // to 4, with 0 (unspecified) stored as 1. The delay is in hundredths of a
                        // second, so 5 becomes 50 ms. These values apply to the next image
                        // descriptor.
                        case 0xF9:
                            readByte();
                            int packed = readByte();
                            disposalMethod = (packed & 0x1C) >> 2;
                            if (disposalMethod == 0) {
                                disposalMethod = 1;
                            }
                            hasTransparency = (packed & 1) != 0;
                            delay = readShort() * 10;
                            transparentIndex = readByte();
                            readByte();
                            break;

                        // Application extension: the first sub-block holds the 11-byte identifier.
                        // The remaining sub-blocks are skipped in either branch.
                        case 0xFF:
                            readBlock();
                            String appId = "";

                            for (int charIndex = 0; charIndex < 11; ++charIndex) {
                                appId = appId + (char) blockBuffer[charIndex];
                            }

                            if (appId.equals("NETSCAPE2.0")) {
                                skipNetscapeBlocks();
                            } else {
                                skipBlocks();
                            }
                            break;

                        default:
                            skipBlocks();
                            break;
                    }
                    break;

                // The trailer ends the stream and a stray zero byte is ignored. Any other value,
                // including -1 at end of stream, is a format error.
                case 0x3B:
                    done = true;
                    break;
                case 0x00:
                    break;
                default:
                    status = 1;
                    break;
            }
        }
    }

    /**
     * Only the GIF prefix of the six signature bytes is checked, so both 87a and 89a pass.
     */
    private void readHeader() {
        String signature = "";
        for (int i = 0; i < 6; ++i) {
            signature = signature + (char) readByte();
        }
        if (!signature.startsWith("GIF")) {
            status = 1;
            return;
        }

        width = readShort();
        height = readShort();
        // readShort yields a negative value at end of stream, so this check also rejects a
        // truncated header. A canvas with no pixels can't be built.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = 1;
            return;
        }
        // Bit 7 of this packed byte flags a global palette, and the low three bits set its size,
        // as in image descriptors.
        int backgroundColorPacked = readByte();
        hasGlobalColors = (backgroundColorPacked & 0x80) != 0;
        globalColorCount = 2 << (backgroundColorPacked & 0x07);
        backgroundIndex = readByte();
        // Pixel aspect ratio byte, read and dropped.
        readByte();
        if (hasGlobalColors && !hasError()) {
            globalColors = readColorTable(globalColorCount);
            // The background colour is set only when its index falls inside the palette.
            if (globalColors != null && backgroundIndex >= 0 && backgroundIndex < globalColors.length) {
                backgroundColor = globalColors[backgroundIndex];
            }
        }
    }

    /**
     * Skips the Netscape extension's sub-blocks without reading them. It stops at the zero-length
     * terminator, at end of stream, or on an error.
     */
    private void skipNetscapeBlocks() {
        do {
            readBlock();
            if (blockSize <= 0) {
                break;
            }
        } while (!hasError());
    }

    /**
     * Little-endian 16-bit value: bytes 0x40, 0x01 give 0x0140, which is 320.
     */
    private int readShort() {
        return readByte() | readByte() << 8;
    }

    /**
     * Reads and discards sub-blocks until the zero-length terminator, end of stream (blockSize
     * -1), or an error.
     */
    private void skipBlocks() {
        do {
            readBlock();
            if (blockSize <= 0) {
                break;
            }
        } while (!hasError());
    }
}
