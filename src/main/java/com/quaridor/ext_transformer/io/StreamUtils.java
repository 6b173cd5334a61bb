package com.quaridor.ext_transformer.io;

import com.quaridor.ext_transformer.util.WrappedException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class StreamUtils
{
    // no objects
    private StreamUtils()
    {
    }

    /**
     * Decodes up to the first terminator: a zero byte, or in wide mode a zero byte pair at an even
     * index. For example, wide {0x41, 0, 0, 0} decodes 2 bytes. Without a terminator the whole
     * buffer is used, except a trailing odd byte in wide mode.
     */
    public static String decodeString(byte[] buffer, boolean isWide, Decoder decoder) throws IOException
    {
        int length = 0;
        if (isWide)
        {
            while (length + 1 < buffer.length)
            {
                if (buffer[length] == 0 && buffer[length + 1] == 0)
                    break;
                length += 2;
            }
        }
        else
        {
            while (length < buffer.length)
            {
                if (buffer[length] == 0)
                    break;
                length++;
            }
        }
        return decoder.decode(buffer, 0, length);
    }

    public static Object readObject(InputStream is) throws IOException
    {
        try
        {
            ObjectInput objectInput = new ObjectInputStream(is);
            Object result = objectInput.readObject();
            // Closing the ObjectInputStream also closes is, but only after a successful read.
            objectInput.close();
            return result;
        }
        catch (ClassNotFoundException e)
        {
            // ClassNotFoundException is wrapped unchecked.
            throw new WrappedException(e);
        }
    }

    public static Object loadResourceObject(ClassLoader loader, String resource)
    {
        try
        {
            return readObject(loader.getResourceAsStream(resource));
        }
        catch (IOException e)
        {
            // The IOException is rethrown unchecked so this method declares no checked exception.
            throw new WrappedIOException(e);
        }
    }

    /**
     * Hashes the whole stream into a 16-byte result and closes the stream even if reading fails.
     */
    public static byte[] computeDigest(StreamSource input) throws IOException
    {
        InputStream is = input.openStream();
        try
        {
            byte[] hash = new byte[16];
            Digest digest = new Digest128();
            pipeInto(is, digest, new byte[4096]);
            digest.digest(hash, 0);
            return hash;
        }
        finally
        {
            is.close();
        }
    }

    private static void pipeInto(InputStream is, Digest digest, byte[] buffer) throws IOException
    {
        while (true)
        {
            int read = is.read(buffer);

            // Only a negative result ends the loop; a zero-length read adds nothing.
            if (read < 0)
                break;

            digest.update(buffer, 0, read);
        }
    }

    public static byte[] readSource(StreamSource source) throws IOException
    {
        // The buffer is sized from getLength(). A stream shorter than that throws EOFException,
        // and any extra bytes are left unread.
        byte[] result = new byte[(int)source.getLength()];
        InputStream is = source.openStream();
        try
        {
            StreamUtils.readFully(is, result);
        }
        finally
        {
            is.close();
        }
        return result;
    }

    /**
     * Return a buffer containing all bytes read, closing the stream
     * afterwards if <code>closeStream</code> is set.
     */
    public static byte[] readAllBytes(InputStream is, boolean closeStream) throws IOException
    {
        try
        {
            if (is == null)
                throw new IllegalArgumentException("InputStream must not be null");

            // Reads until end of stream in 8192-byte chunks.
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            copyStream(is, outputStream, buffer);
            return outputStream.toByteArray();
        }
        finally
        {
            if (closeStream)
                is.close();
        }
    }

    /**
     * Copies until read returns a negative value. The output stream is neither flushed nor closed
     * here.
     */
    public static void copyStream(InputStream is, OutputStream os, byte[] scratch) throws IOException
    {
        while (true)
        {
            int result = is.read(scratch);
            if (result < 0)
                break;
            os.write(scratch, 0, result);
        }
    }

    /**
     * Closes every element even if some fail, and rethrows only the last failure; earlier ones are
     * dropped. Each element must be a SeekableInput.
     */
    public static void closeAll(Iterator i) throws IOException
    {
        Exception lastException = null;
        while (i.hasNext())
        {
            try
            {
                ((SeekableInput)i.next()).close();
            }
            catch (Exception e)
            {
                lastException = e;
            }
        }
        if (lastException != null)
        {
            try
            {
                // Rethrowing lets the catch clauses restore the exception's original type.
                throw lastException;
            }
            catch (RuntimeException re)
            {
                throw re;
            }
            catch (IOException ie)
            {
                throw ie;
            }
            catch (Exception ex)
            {
                // Should never happen.
                throw new RuntimeException(ex.getMessage());
            }
        }
    }

    public static void skipFully(InputStream in, long n) throws IOException
    {
        while (n > 0)
        {
            // skip may return 0 without being at the end. One read() tells a stalled skip apart
            // from end of stream.
            long amt = in.skip(n);
            if (amt == 0)
            {
                if (in.read() == -1)
                {
                    throw new EOFException();
                }
                else
                {
                    n--;
                }
            }
            else
            {
                n -= amt;
            }
        }
    }

    public static void readFully(InputStream is, byte[] d) throws IOException
    {
        readFully(is, d, 0, d.length);
    }

    /**
     * Returns only after exactly len bytes have been read, or at once when len is 0.
     */
    public static void readFully(InputStream is, byte[] b, int off, int len) throws IOException
    {
        if (off < 0)
            throw new IllegalArgumentException("off must be >= 0");
        if (len < 0)
            throw new IllegalArgumentException("len must be >= 0");
        if (off + len > b.length)
            throw new IllegalArgumentException("off + len must be <= b.length");

        int totalRead = 0;
        while (totalRead < len)
        {
            int read = is.read(b, off + totalRead, len - totalRead);
            if (read == -1)
                throw new EOFException();
            totalRead += read;
        }
    }

    /**
     * Compares the streams chunk by chunk and closes both inputs before a normal return, whether
     * or not they are equal.
     */
    public static boolean contentEquals(InputStream input1, InputStream input2) throws IOException
    {
        boolean result = true;

        final int bufferSize = 8192;
        BufferedInputStream is1 = toBuffered(input1);
        BufferedInputStream is2 = toBuffered(input2);
        int read;
        byte[] buf1 = new byte[bufferSize];
        byte[] buf2 = new byte[bufferSize];
        outer: while (true)
        {
            read = is1.read(buf1);
            if (read != is2.read(buf2))
            {
                result = false;
                break;
            }
            // Both streams reached end on the same call, so the contents matched.
            if (read < 0)
            {
                break;
            }
            else
            {
                for (int i = 0; i < read; i++)
                {
                    if (buf1[i] != buf2[i])
                    {
                        result = false;
                        break outer;
                    }
                }
            }
        }
        input1.close();
        input2.close();
        return result;
    }

    private static BufferedInputStream toBuffered(InputStream is)
    {
        // An existing BufferedInputStream is used as is, not wrapped again.
        return (is instanceof BufferedInputStream) ? (BufferedInputStream)is : new BufferedInputStream(is);
    }
}
