/*
 * Holds an open Lucene directory, its index writer and a write lock so callers can free all three
 * with one close. Closing releases the lock first, then closes the writer, and closes the
 * directory even if the writer fails to close.
 */
package com.galtefen.index.system.engine.lucene;

import java.io.Closeable;
import java.io.IOException;

import org.apache.commons.lang.Validate;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.Lock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockedIndexWriter implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(LockedIndexWriter.class);

    private final Directory directory;
    private final IndexWriter indexWriter;
    private final Lock writeLock;

    /**
     * Directory and writer must be non-null or Validate throws IllegalArgumentException; the lock
     * is not checked.
     */
    LockedIndexWriter(Directory directory, IndexWriter indexWriter, Lock writeLock) {
        Validate.notNull(directory);
        Validate.notNull(indexWriter);
        this.directory = directory;
        this.indexWriter = indexWriter;
        this.writeLock = writeLock;
    }

    public Directory getDirectory() {
        return directory;
    }

    public IndexWriter getIndexWriter() {
        return indexWriter;
    }

    public Lock getWriteLock() {
        return writeLock;
    }

    @Override
    public void close() throws IOException {

        // Any release failure is only logged, so the writer and directory still get closed.
        try {
            writeLock.release();
        } catch (Exception e) {
            LOGGER.warn("Failed to release lock file " + writeLock);
        }

        // If the writer's close throws, that exception still propagates after the directory is
        // closed.
        try {
            indexWriter.close();
        } finally {
            directory.close();
        }
    }
}
