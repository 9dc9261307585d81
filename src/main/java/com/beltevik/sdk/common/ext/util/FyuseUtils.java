/*
 * Reads and writes the trailer of packed Fyuse files and decodes an embedded PDQ image into a
 * rotated bitmap. The trailer ends in a format tag, either FilePacker.FORMAT_TAG read as 8 bytes
 * or the 6-byte "#FYUSE", and may have an id block of FilePacker.ID_BLOCK_SIZE bytes starting with
 * '#' just before it. readFormatTag finds the tag, readStringAt does bounds-checked reads, and
 * readFyuseId and writeFyuseId both place the id block just before the tag. decodeBitmap works
 * separately, from a stream position.
 */
package com.beltevik.sdk.common.ext.util;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;

import com.beltevik.sdk.common.Log2;
import com.beltevik.sdk.common.ext.FilePacker;
import com.beltevik.sdk.common.ext.Orientation;
import com.beltevik.sdk.core.frames.FrameDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.mtnwrw.pdqimg.ConversionService;
import org.mtnwrw.pdqimg.DecompressionService;
import org.mtnwrw.pdqimg.PDQImage;

public final class FyuseUtils {

    /**
     * Decodes a bitmap from the current position of the {@link FileInputStream}.
     *
     * @param fis         the {@link FileInputStream}
     * @param orientation the orientation used to rotate the decoded bitmap
     * @return a {@link Bitmap} if a thumbnail can be decoded or {@code null} otherwise
     * @throws Exception if reading or decoding fails
     */
    public static Bitmap decodeBitmap(FileInputStream fis, Orientation orientation) throws Exception {
        // read the header block; the image stream starts at the current position
        try (FileChannel fc = fis.getChannel()) {
            // The position is saved before the header is read so that the mapped region starts at
            // the header rather than after it.
            long fpos = fc.position();
            byte[] buf = new byte[FrameDecoder.PDQ_HEADER_SIZE];
            // A short read means there is no complete header, so the method falls through to
            // return null.
            if (fis.read(buf) >= buf.length) {
                DecompressionService.ImageInformation info = DecompressionService.getImageInformation(buf);

                ByteBuffer src = fc.map(FileChannel.MapMode.READ_ONLY, fpos, info.StreamSize);
                PDQImage pdqImage = new PDQImage(info.Width, info.Height, info.ImageType);
                try {
                    Bitmap bitmap = Bitmap.createBitmap(info.Width, info.Height, Bitmap.Config.ARGB_8888);

                    DecompressionService.decompressImage(src, pdqImage);
                    // For NV21 images the U and V planes are swapped before conversion and swapped
                    // back afterwards, leaving pdqImage in its decoded layout.
                    if (pdqImage.getFormat() == ImageFormat.NV21) {
                        pdqImage.swapUVChannels(false);
                    }
                    ConversionService.convertPDQImageToBitmap(pdqImage, bitmap, false, false);
                    if (pdqImage.getFormat() == ImageFormat.NV21) {
                        pdqImage.swapUVChannels(false);
                    }

                    if (bitmap == null) {
                        return null;
                    }
                    Matrix matrix = new Matrix();
                    float gx = orientation.getGravityX();
                    float gy = orientation.getGravityY();
                    // The larger gravity component picks the angle: if |gx| > |gy|, it is 180
                    // degrees when gx is positive and 0 otherwise; if not, it is 90 degrees. For
                    // example, gx = 0.9 and gy = 0.1 give 180.
                    matrix.postRotate(Math
                            .abs(gx) > Math.abs(gy) ? (gx > 0 ? 180 : 0) : 90);
                    return Bitmap
                            .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } finally {
                    ((Buffer) src).clear();
                    // The buffer is cleared and the native image closed even when decoding throws.
                    pdqImage.close();
                }
            }
        }
        // Closing the channel in the try-with-resources block has also closed fis.
        return null;
    }

    /**
     * Reads the fyuse id tag from a Fyuse file.
     *
     * @param file the file
     * @return a {@link String} if found, {@code ""} otherwise
     */
    public static String readFyuseId(File file) {
        String fyuseId = "";
        if (file.exists() && !file.isDirectory()) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                String tag = readFormatTag(raf);

                // The id block sits just before the format tag; with an empty tag it is read from
                // the last ID_BLOCK_SIZE bytes.
                int idStart = (int) (raf.length() - tag.length() - FilePacker.ID_BLOCK_SIZE);
                final String idTag = readStringAt(raf, idStart, FilePacker.ID_BLOCK_SIZE);

                // Written ids are left-padded with '#', so every '#' is stripped; a block without
                // a leading '#' leaves the result empty.
                if (idTag.startsWith("#")) {
                    //got ID
                    fyuseId = idTag.replaceAll("#", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log2.error("InternalFyuseUtils", "Setting the fyuseId as tag failed");
            }
        }
        return fyuseId;
    }

    private static String readFormatTag(RandomAccessFile raf) throws IOException {
        // The longer tag is tried first; if neither matches, the empty string makes callers treat
        // the end of the file as the tag position.
        String tag = readTailString(raf, 8);
        if (FilePacker.FORMAT_TAG.equals(tag))
            return tag;
        tag = readTailString(raf, 6);
        if ("#FYUSE".equals(tag))
            return tag;
        return "";
    }

    private static String readTailString(RandomAccessFile raf, int len) throws IOException {
        return readStringAt(raf, (int) (raf.length() - len), len);
    }

    private static String readStringAt(RandomAccessFile raf, int pos, int len) throws IOException {
        // Out-of-range requests return "" instead of throwing, and callers read that as a missing
        // tag or id.
        if (pos < 0 || raf.length() < pos + len) {
            Log2.warn("InternalFyuseUtils", "A negative offset, or a file length shorter than the targeted read in range, is not allowed");
            return "";
        }
        byte[] bytes = new byte[len];
        raf.seek(pos);
        raf.readFully(bytes, 0, bytes.length);
        return new String(bytes, "UTF-8");
    }

    /**
     * Writes the fyuse id as tag into a Fyuse file.
     *
     * @param file the file
     * @param tag  the string which has to be written as tag
     * @return a true, if performed successfully
     */
    public static boolean writeFyuseId(File file, String tag) {
        boolean retSuccess = false;
        if (file.exists() && !file.isDirectory()) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                String formatTag = readFormatTag(raf);
                // For example, a 100-byte file ending in an 8-byte format tag gives tagIndex 92
                // and idStart 92 - ID_BLOCK_SIZE.
                int tagIndex = (int) (raf.length() - formatTag.length());
                int idStart = tagIndex - FilePacker.ID_BLOCK_SIZE;

                // A '#' as the first byte means an id block already exists and is overwritten in
                // place; a negative idStart reads as "" and takes the insert path.
                String sign = readStringAt(raf, idStart, 1);
                // The id is left-padded with spaces to at least 17 characters, then every space,
                // including any inside it, becomes '#'; "abc" becomes fourteen '#' followed by
                // "abc".
                tag = String.format("%17s", tag);
                tag = tag.replace(' ', '#');

                if ("#".equals(sign)) {
                    if (raf.length() >= idStart) {
                        raf.seek(idStart);
                        raf.write(tag.getBytes());
                    } else {
                        Log2.warn("InternalFyuseUtils", "The file length can not be shorter than the idStart");

                        return false;
                    }
                } else {
                    if (raf.length() >= tagIndex) {
                        // insert the id before the format tag, growing the file by 17 bytes
                        raf.seek(tagIndex);
                        // The file is grown first, then the padded id and the format tag are
                        // written from tagIndex, which moves the tag to the new end of the file.
                        raf.setLength(raf.length() + FilePacker.ID_BLOCK_SIZE);
                        raf.write((tag + formatTag).getBytes());
                    } else {
                        Log2.warn("InternalFyuseUtils", "The file length can not be shorter than the tagsStart");

                        return false;
                    }
                }
                retSuccess = true;
            } catch (Exception e) {
                Log2.error("InternalFyuseUtils", "Setting the fyuseId as tag failed");
            }
        }
        return retSuccess;
    }

}
