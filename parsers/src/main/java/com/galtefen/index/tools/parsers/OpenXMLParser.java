/*
 * Extracts plain text from an Office Open XML stream with Apache POI and returns it as in-memory
 * bytes, wrapping extraction failures in an IOException.
 */
package com.galtefen.index.tools.parsers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOExceptionWithCause;
import org.apache.poi.POIXMLTextExtractor;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.util.PackageHelper;

public class OpenXMLParser implements StreamParser {

    public ByteArrayOutputStream parse(InputStream fic) throws IOException {

        // Opened outside the try, so its own IOException reaches the caller unwrapped.
        final OPCPackage opcPackage = PackageHelper.open(fic);
        try {
            // This preference is per thread and stays set on the calling thread after return.
            ExtractorFactory.setThreadPrefersEventExtractors(true);
            final POIXMLTextExtractor textExtractor = ExtractorFactory.createExtractor(opcPackage);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // getBytes() encodes with the platform default charset.
            baos.write(textExtractor.getText().getBytes());
            return baos;
        } catch (Exception e) {
            throw new IOExceptionWithCause("error parsing openXML file", e);
        }
    }
}
