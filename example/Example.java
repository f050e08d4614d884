/*
 * Takes the index folder from args[0] and treats every later argument as a file: each is parsed to
 * text and added as one document through the locked writer, with one printed line per file. The
 * writer is closed in the finally block even if the loop throws.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

import com.galtefen.index.system.engine.lucene.LockedIndexWriter;
import com.galtefen.index.system.engine.lucene.LockedIndexWriterFactory;
import com.galtefen.index.tools.parsers.OpenXMLParser;
import com.galtefen.index.tools.parsers.StreamParser;

/**
 * Adds the text of Office Open XML files to a Lucene index: Example.java INDEX_FOLDER FILE...
 */
public class Example {

    public static void main(String[] args) throws Exception {
        LockedIndexWriter writer = LockedIndexWriterFactory.openIndexWriter(new File(args[0]), IndexWriter.DEFAULT_MAX_FIELD_LENGTH);
        StreamParser parser = new OpenXMLParser();
        try {
            for (int i = 1; i < args.length; i++) {
                File file = new File(args[i]);
                try (InputStream in = new FileInputStream(file)) {
                    String text = parser.parse(in).toString();
                    Document document = new Document();
                    // NOT_ANALYZED keeps the whole file name as one stored term that matches only
                    // exactly, while the text field below is tokenized and searchable but not
                    // stored.
                    document.add(new Field("name", file.getName(), Field.Store.YES, Field.Index.NOT_ANALYZED));
                    document.add(new Field("text", text, Field.Store.NO, Field.Index.ANALYZED));
                    writer.getIndexWriter().addDocument(document);
                    System.out.println(file.getName() + ": " + text.length() + " characters");
                } catch (Exception e) {
                    // A failure on one file is printed, and the loop goes on with the next
                    // argument.
                    System.out.println(file.getName() + ": " + e);
                }
            }
            System.out.println(writer.getIndexWriter().numDocs() + " documents in the index");
        } finally {
            writer.close();
        }
    }
}
