package com.galtefen.index.system.engine.lucene;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.Lock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockedIndexWriterFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(LockedIndexWriterFactory.class);

    /**
     * Differs from Lucene's own write.lock so it does not clash with the writer's internal lock.
     */
    private static final String WRITE_LOCK_NAME = "vdoc.write.lock";

    /**
     * Converted to milliseconds before obtaining the lock: 3 becomes 3000.
     */
    public static final int DEFAULT_OBTAIN_TIMEOUT_IN_SECONDS = 3;

    /**
     * Creates a new locked index writer that controls access to any on disk
     * Lucene index files by using a file system based lock.
     * 
     * @param indexFolder folder containing Lucene index files
     * @param defaultMaxFieldLength the maximum number of terms that will be
     *            indexed.
     *
     * @return instance of {@link LockedIndexWriter} that contains handles to any
     *         locked files.
     */
    public static LockedIndexWriter openIndexWriter(File indexFolder, int defaultMaxFieldLength) {

        Directory directory = null;
        Lock writeLock = null;
        try {
            if (!indexFolder.exists())
                indexFolder.mkdirs();

            directory = FSDirectory.open(indexFolder);

            writeLock = directory.makeLock(WRITE_LOCK_NAME);

            // obtain the lock
            writeLock.obtain(TimeUnit.MILLISECONDS.convert(DEFAULT_OBTAIN_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS));

            // Creates a fresh index only when none exists; otherwise the writer appends to the
            // existing one.
            boolean mustCreate = !IndexReader.indexExists(directory);

            IndexWriter indexWriter = new IndexWriter(directory, new SimpleAnalyzer(), mustCreate, new IndexWriter.MaxFieldLength(defaultMaxFieldLength));
            // Packs each segment into one compound file, so fewer files stay open.
            indexWriter.setUseCompoundFile(true);

            return new LockedIndexWriter(directory, indexWriter, writeLock);
        } catch (Exception e) {
            // Any failure, lock timeout included, releases the lock (a no-op unless it was
            // obtained), closes the directory and becomes an IllegalStateException naming the folder.
            try {
                if (writeLock != null)
                    writeLock.release();
                if (directory != null)
                    directory.close();
            } catch (Exception closeFailure) {
                LOGGER.warn("Failed to release lock file " + writeLock);
            }
            throw new IllegalStateException("unable to openIndexWriter for path " + indexFolder, e);
        }
    }

}
