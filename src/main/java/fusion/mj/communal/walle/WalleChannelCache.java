/*
 * Reads a JSON channel payload stored in the installed APK's signing block and serves its values
 * by key. init opens the file named by the application's sourceDir, and readPayload walks from the
 * end of central directory record back to the signing block and scans its id-value pairs. The
 * parsed object then replaces the shared channelInfo in a single volatile write. get may run at
 * any time: before init, or after a failed read, it sees an empty object and answers "" for every
 * key.
 */
package fusion.mj.communal.walle;

import android.app.Application;
import android.text.TextUtils;

import fusion.mj.communal.utils.various.FLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * The channel payload that channel packaging writes into the APK: a JSON string kept as the pair
 * with id 0x71777777 in the APK Signing Block, read from the installed APK at application start.
 */
public class WalleChannelCache {
    private static final String TAG = "f_sdk";
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long EOCD_SIGNATURE = 0x06054b50L;
    /**
     * The fixed part of the end of central directory record: the signature, the entry counts, the
     * central directory's size and offset, and the 2-byte comment length at offset 20.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final String APK_SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * Only ever replaced whole, never changed in place, so get on another thread sees either the
     * old object or the new one and never a half-built one.
     */
    private static volatile JSONObject channelInfo = new JSONObject();

    /**
     * Replaces what was kept with the payload of the installed APK; an APK without one leaves it
     * empty, without error.
     */
    public static void init(Application application) {
        JSONObject info = new JSONObject();
        String apkPath = application.getApplicationInfo().sourceDir;
        // A missing path, or one that is not a plain file, skips reading and still publishes the
        // empty object.
        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).isFile()) {
            try {
                String payload = readPayload(new File(apkPath));
                if (payload != null) {
                    info = new JSONObject(payload);
                }
            } catch (Exception e) {
                // An I/O or JSON error is logged and leaves info empty, so a bad payload clears
                // the values of an earlier init rather than keeping them.
                FLogger.e(TAG, "WalleChannelCache: no channel payload in " + apkPath + ": " + e);
            }
        }
        channelInfo = info;
    }

    /**
     * The payload's value for key, or "" when it has none.
     */
    public static String get(String key) {
        return channelInfo.optString(key, "");
    }

    /**
     * Finds the end of central directory record, then the APK Signing Block just before the
     * central directory, and returns the channel pair's value; null when any part is missing.
     */
    private static String readPayload(File apk) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(apk, "r");
        try {
            long fileLength = raf.length();
            if (fileLength < EOCD_MIN_SIZE) {
                return null;
            }
            // The record ends the file, after a comment of at most 0xffff bytes.
            int tailSize = (int) Math.min(fileLength, EOCD_MIN_SIZE + 0xffff);
            long tailStart = fileLength - tailSize;
            ByteBuffer tail = read(raf, tailStart, tailSize);
            long eocdOffset = -1;
            // Scans backwards from the last offset where a whole record fits, and accepts a
            // signature only when its comment length makes the record end exactly at the file's
            // end. With a 10-byte comment, for example, the match is at i = tailSize - 32.
            // Signature bytes that happen to sit inside a comment fail that test.
            for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if ((tail.getInt(i) & 0xffffffffL) == EOCD_SIGNATURE
                        && i + EOCD_MIN_SIZE + (tail.getShort(i + 20) & 0xffff) == tailSize) {
                    eocdOffset = tailStart + i;
                    break;
                }
            }
            if (eocdOffset < 0) {
                return null;
            }
            // Offset 16 of the record holds the central directory's start as an unsigned 32-bit
            // value.
            long centralDirOffset = tail.getInt((int) (eocdOffset - tailStart) + 16) & 0xffffffffL;
            // Footer: size of block (uint64), then the 16-byte magic.
            if (centralDirOffset < 24 || centralDirOffset > eocdOffset) {
                return null;
            }
            // Reads the 24 bytes just before the central directory; the range check above keeps
            // this read inside the file.
            ByteBuffer footer = read(raf, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!APK_SIG_BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))) {
                return null;
            }
            // The size counts everything after the leading size field.
            long blockStart = centralDirOffset - blockSize - 8;
            // A blockSize under 24 could not hold its own footer, and the cap keeps blockSize + 8
            // within an int buffer size. For example, a central directory at 10,000 with blockSize
            // 4,000 gives blockStart 5,992.
            if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
                return null;
            }
            ByteBuffer block = read(raf, blockStart, (int) (blockSize + 8));
            // The leading size field must equal the footer's copy, or the block is rejected.
            if (block.getLong(0) != blockSize) {
                return null;
            }
            // Pairs: uint64 length, then uint32 id and (length - 4) bytes of value.
            block.position(8);
            // Pairs end where the 24-byte footer begins, and each step needs at least 12 bytes:
            // the 8-byte length plus the 4-byte id.
            int pairsEnd = block.capacity() - 24;
            while (block.position() + 12 <= pairsEnd) {
                long length = block.getLong();
                // A length below 4 cannot hold the id, and one that runs past pairsEnd would read
                // into the footer. Either case ends the search with null instead of skipping
                // ahead.
                if (length < 4 || length > pairsEnd - block.position()) {
                    return null;
                }
                int id = block.getInt();
                int valueLength = (int) (length - 4);
                // The first pair with the channel id wins and is decoded as UTF-8; any later pair
                // with the same id is never reached.
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    block.get(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                // Skips the value bytes, landing on the next pair's length field.
                block.position(block.position() + valueLength);
            }
            return null;
        } finally {
            raf.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        raf.seek(offset);
        raf.readFully(bytes);
        // Little-endian, because ZIP and the signing block store their integers that way.
        // readFully throws EOFException when the file ends before offset + size.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
