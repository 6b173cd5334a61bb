/*
 * Each open call opens the file read-only for random access and wraps it in a
 * BufferedSeekableInput with the default 8192-byte pages. The nested RandomAccessSeekable maps
 * each SeekableInput primitive onto the matching RandomAccessFile call. Closing the buffered
 * reader closes the file.
 */
package com.quaridor.ext_transformer.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements DataSource
{
    private File file;

    public FileDataSource(File file)
    {
        this.file = file;
    }

    public SeekableInput open() throws IOException
    {
        // A fresh RandomAccessFile per call gives each reader its own file pointer.
        RandomAccessFile aFile = new RandomAccessFile(file, "r");
        return new BufferedSeekableInput(new RandomAccessSeekable(aFile));
    }

    private static class RandomAccessSeekable extends AbstractSeekableInput
    {
        private RandomAccessFile file;

        public RandomAccessSeekable(RandomAccessFile file)
        {
            this.file = file;
        }

        public void close() throws IOException
        {
            file.close();
        }

        public long getLength() throws IOException
        {
            return file.length();
        }

        public void seek(long pos) throws IOException
        {
            // RandomAccessFile.seek accepts positions past the end without throwing, so
            // AbstractSeekableInput.skip reports the full n here.
            file.seek(pos);
        }

        public long getPosition() throws IOException
        {
            return file.getFilePointer();
        }

        public int read() throws IOException
        {
            // Returns -1 at end of file, which readByte and related methods turn into
            // EOFException.
            return file.read();
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            return file.read(b, off, len);
        }
    }
}
