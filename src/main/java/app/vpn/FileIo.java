/*
 * Reads and writes whole files as byte arrays. readFile sizes its buffer from the file length, but
 * still returns the right bytes if the file shrinks or grows during the read. readBytesOrNull
 * turns a missing file into null, and writeFile forces the data to storage before it returns.
 * INSTANCE is the shared instance; the class keeps no state.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Arrays;

public final class FileIo implements FileStore {
    public static final FileIo INSTANCE = new FileIo();

    public final byte[] readFile(File file) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        FileInputStream fileInputStream = new FileInputStream(file);
        byte[] bytes;
        try {
            long length = file.length();
            // A length above Integer.MAX_VALUE cannot index an array, so it fails with
            // OutOfMemoryError before any buffer is allocated.
            if (length > 2147483647L) {
                throw new OutOfMemoryError("File " + file + " is too big (" + length + " bytes) to fit in memory.");
            }
            int size = (int) length;
            bytes = new byte[size];
            int remaining = size;
            int offset = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or read returns -1.
            while (true) {
                if (remaining <= 0) {
                    break;
                }
                int read = fileInputStream.read(bytes, offset, remaining);
                if (read < 0) {
                    break;
                }
                remaining -= read;
                offset += read;
            }
            // If the file shrank, the result is trimmed: with length 100 and only 60 bytes read, a
            // 60-byte array is returned.
            if (remaining > 0) {
                bytes = Arrays.copyOf(bytes, offset);
                Intrinsics.checkNotNullExpressionValue(bytes, "copyOf(...)");
            } else {
                // A full buffer may not mean end of file if the file grew. One more byte is read
                // to check, and any extra bytes are copied after the first size bytes in 8192-byte
                // chunks.
                int nextByte = fileInputStream.read();
                if (nextByte != -1) {
                    ByteArrayOutputStream byteCollector = new ByteArrayOutputStream(8193);
                    byteCollector.write(nextByte);
                    ByteStreamsKt.copyTo(fileInputStream, byteCollector, 8192);
                    int totalSize = byteCollector.size() + size;
                    // A negative total means size plus the extra bytes overflowed int.
                    if (totalSize < 0) {
                        throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                    }
                    byte[] internalBuffer = byteCollector.toByteArray();
                    byte[] copyOf = Arrays.copyOf(bytes, totalSize);
                    Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(...)");
                    System.arraycopy(internalBuffer, 0, copyOf, size, byteCollector.size());
                    bytes = copyOf;
                }
            }
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                // closeFinally closes the stream while keeping the original throwable, and adds
                // any close failure to it as suppressed.
                CloseableKt.closeFinally(fileInputStream, throwable);
            }
        }
        fileInputStream.close();
        return bytes;
    }

    public final byte[] readBytesOrNull(File file) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        try {
            // Only NoSuchFileException becomes null; every other I/O error propagates.
            return Files.readAllBytes(file.toPath());
        } catch (NoSuchFileException unused) {
            return null;
        }
    }

    public final void writeFile(File file, byte[] bytes) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            // sync blocks until the bytes reach the storage device, so a write that completes is
            // not left only in operating-system buffers.
            fileOutputStream.getFD().sync();
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                CloseableKt.closeFinally(fileOutputStream, throwable);
            }
        }
        fileOutputStream.close();
    }
}
