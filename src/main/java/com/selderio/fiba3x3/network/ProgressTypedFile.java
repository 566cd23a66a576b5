/*
 * Streams a file into Retrofit's request body in 4096-byte chunks. After each chunk it pushes a
 * Progress, holding the file size and the bytes written so far, to an optional BehaviorSubject so
 * the caller can show upload progress.
 */
package com.selderio.fiba3x3.network;

import com.selderio.fiba3x3.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * Custom {@link TypedFile} that allows for tracking upload progress.
 */
public class ProgressTypedFile extends TypedFile {

    private rx.subjects.BehaviorSubject<Progress> progressListener;

    public ProgressTypedFile(String mimeType, File file, rx.subjects.BehaviorSubject<Progress> progressListener) {
        super(mimeType, file);
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        long value = 0;

        final byte[] buff = new byte[4096];
        final FileInputStream fis = new FileInputStream(super.file());

        try {
            int count;
            while ((count = fis.read(buff)) != -1) {
                out.write(buff, 0, count);
                value += count;
                // The value is cumulative: for a 10000-byte file the emitted values are 4096, 8192
                // and 10000, each with total 10000, and the file length is read again for every
                // chunk.
                if (progressListener != null) progressListener.onNext(toProgress(super.file().length(), value));
            }

        } finally {
            // Closing in finally releases the file handle even when a write to out throws.
            fis.close();
        }
    }

    private Progress toProgress(long total, long value) {
        Progress progress = new Progress();
        progress.total = total;
        progress.value = value;
        return progress;
    }
}
