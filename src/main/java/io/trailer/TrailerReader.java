/*
 * Reads a UTF-8 string stored at the end of a file. The file ends with the content bytes, then a
 * two-byte little-endian content length, then the eight MAGIC bytes as its very last bytes.
 * readTrailer works backward from the file end, using matchesMagic to confirm the marker and
 * readShort to decode the length. It returns "" when the marker is absent or the length is not
 * positive, and null when any seek or read throws.
 */
package io.trailer;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TrailerReader {

    // 文件末尾的魔术字节
    public static final byte[] MAGIC = {
            108, 116, 108, 111, 118, 101, 122, 104
    };

    /**
     * Worked layout: in a 100-byte file the marker sits at bytes 92..99 and the length at 90..91,
     * so a length of 10 makes the content bytes 80..89. A file too short for this layout makes
     * seek or readFully throw, which is caught and yields null.
     */
    public static String readTrailer( File apkFile) {
        String result = null;
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(apkFile, "r");
            long length = raf.length();

            // 1. 读取文件末尾8字节，检查魔术字节
            byte[] magic = new byte[MAGIC.length];
            long magicOffset = length - MAGIC.length;
            raf.seek(magicOffset);
            raf.readFully(magic);

            if (!matchesMagic(magic)) {
                return "";
            }

            // 2. 在魔术字节前读取2字节（小端序 short，内容长度）
            long shortOffset = magicOffset - 2;
            raf.seek(shortOffset);
            short trailerLength = readShort(raf);

            // 3. 检查长度合理性
            if (trailerLength <= 0) {
                return "";
            }

            // 4. 读取 trailer 内容
            long trailerOffset = shortOffset - trailerLength;
            raf.seek(trailerOffset);
            byte[] trailerData = new byte[trailerLength];
            raf.readFully(trailerData);

            // 5. 转为 UTF-8 字符串
            result = new String(trailerData, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * The first byte is the low one, so the bytes 0x0A then 0x00 decode to 10.
     */
    public static short readShort(DataInput in) throws IOException {
        byte[] buf = new byte[2];
        in.readFully(buf);
        ByteBuffer buffer = ByteBuffer.wrap(buf);
        buffer.order(ByteOrder.LITTLE_ENDIAN); // 关键：小端序
        return buffer.getShort(0);
    }

    public static boolean matchesMagic(byte[] data) {
        if (data.length != MAGIC.length) return false;
        for (int i = 0; i < MAGIC.length; i++) {
            if (data[i] != MAGIC[i]) return false;
        }
        return true;
    }
}
