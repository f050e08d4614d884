/*
 * JUnit tests of LockedIndexWriterFactory.openIndexWriter and LockedIndexWriter.close on a fresh
 * TemporaryFolder. They check that opening creates a missing folder and appends to an existing
 * index, and that a second open of a held folder fails. They also check that close and failed
 * opens both free the folder.
 */
package com.galtefen.index.system.engine.lucene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.RAMDirectory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LockedIndexWriterFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void makesMissingFolderThenAppendsToExistingIndex() throws Exception {
        File folder = new File(tmp.getRoot(), "index");
        LockedIndexWriter writer = LockedIndexWriterFactory.openIndexWriter(folder, 100);
        assertTrue(folder.isDirectory());
        Document document = new Document();
        document.add(new Field("name", "report", Field.Store.YES, Field.Index.ANALYZED));
        writer.getIndexWriter().addDocument(document);
        writer.close();

        // Reopening must keep the document written before close, so a writer that recreated the
        // index would report 0 here.
        writer = LockedIndexWriterFactory.openIndexWriter(folder, 100);
        assertEquals(1, writer.getIndexWriter().numDocs());
        writer.close();
    }

    @Test
    public void secondWriterFailsUntilFirstIsClosed() throws Exception {
        File folder = tmp.getRoot();
        LockedIndexWriter writer = LockedIndexWriterFactory.openIndexWriter(folder, 100);
        try {
            LockedIndexWriterFactory.openIndexWriter(folder, 100);
            fail("the folder is locked");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains(folder.getPath()));
        }
        writer.close();
        // This open succeeds only because close released the first writer's lock on the folder.
        LockedIndexWriterFactory.openIndexWriter(folder, 100).close();
    }

    @Test
    public void failedOpenReleasesLock() throws Exception {
        // An empty segments_1 file makes the folder look like an index that cannot be read, so the
        // open below must fail.
        File segments = tmp.newFile("segments_1");
        try {
            LockedIndexWriterFactory.openIndexWriter(tmp.getRoot(), 100);
            fail("the index is corrupt");
        } catch (IllegalStateException expected) {
        }
        segments.delete();
        // This open works only if the failed open left no lock on the folder.
        LockedIndexWriterFactory.openIndexWriter(tmp.getRoot(), 100).close();
    }

    @Test(expected = AlreadyClosedException.class)
    public void closeWithoutLockStillClosesWriter() throws Exception {
        RAMDirectory directory = new RAMDirectory();
        IndexWriter indexWriter = new IndexWriter(directory, new SimpleAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
        // A null third argument means no lock; close must still shut the IndexWriter, which the
        // expected AlreadyClosedException from addDocument proves.
        new LockedIndexWriter(directory, indexWriter, null).close();
        indexWriter.addDocument(new Document());
    }
}
