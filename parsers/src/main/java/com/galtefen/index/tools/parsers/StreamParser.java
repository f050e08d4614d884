package com.galtefen.index.tools.parsers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a document read from a stream into its plain text.
 */
public interface StreamParser {

    ByteArrayOutputStream parse(InputStream fic) throws IOException;
}
