package com.dorlavo.game.project.stickybubbles.level;

import com.badlogic.gdx.files.FileHandle;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Zipper {


    /**
     * A buffer shared by every call; compress returns a copy of the compressed bytes in it.
     */
    public static byte[] outputBytes = new byte[100000];

    /**
     * Retries with a doubled buffer while input remains unread. It returns null once the buffer
     * would exceed 10000000 bytes: 100000, 200000 and so on.
     */
    public static String decompress(byte[] inputBytes) throws DataFormatException {

        // Grow the output buffer until the whole input fits
        Inflater decompresser = null;
        try {

            while (true) {
                decompresser = new Inflater();
                decompresser.setInput(inputBytes, 0, inputBytes.length);
                int resultLength = decompresser.inflate(outputBytes, 0, outputBytes.length);

                if (decompresser.getRemaining() <= 0) {
                    decompresser.end();

                    return new String(outputBytes, 0, resultLength);
                } else {
                    decompresser.end();
                    // The larger buffer is kept for later calls.
                    outputBytes = new byte[outputBytes.length * 2];
                    if (outputBytes.length > 10000000) {
                        break;
                    }
                }
            }
        } catch (DataFormatException e) {
            decompresser.end();
            throw e;
        }

        return null;
    }

    public static void compressAndWriteToFile(byte[] inputBytes, FileHandle fileHandle) {
        fileHandle.writeBytes(compress(inputBytes), false);
    }

    public static byte[] compress(byte[] inputBytes) {
        // The buffer is grown to hold the input plus deflate's overhead on data that does not shrink.
        int size = inputBytes.length + inputBytes.length / 100 + 64;
        if (size > outputBytes.length) {
            outputBytes = new byte[size];
        }

        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, false);
        deflater.setInput(inputBytes);
        deflater.finish();
        // Only one deflate call is made; length is the compressed length.
        int length = deflater.deflate(outputBytes);
        deflater.end();

        return Arrays.copyOf(outputBytes, length);
    }
}
