/*
 * Tests OpenXMLParser through the StreamParser interface, using documents built in memory with
 * Apache POI. Word and Excel text must come back in the output, and a package with no document
 * must fail with an IOException that keeps its cause.
 */
package com.galtefen.index.tools.parsers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.POIXMLDocument;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

public class OpenXMLParserTest {

    private final StreamParser parser = new OpenXMLParser();

    @Test
    public void returnsTextOfWordAndExcelDocuments() throws Exception {
        XWPFDocument docx = new XWPFDocument();
        docx.createParagraph().createRun().setText("quarterly report");
        assertTrue(parse(docx).contains("quarterly report"));

        XSSFWorkbook xlsx = new XSSFWorkbook();
        xlsx.createSheet("budget").createRow(0).createCell(0).setCellValue("travel costs");
        assertTrue(parse(xlsx).contains("travel costs"));
    }

    @Test
    public void packageWithoutDocumentFailsWithCause() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes an OPC package that has no main document part, so the parse below fails on
        // content, not on an unreadable stream.
        OPCPackage.create(out).close();
        try {
            parser.parse(new ByteArrayInputStream(out.toByteArray()));
            fail("the package holds no document");
        } catch (IOException e) {
            assertNotNull(e.getCause());
        }
    }

    private String parse(POIXMLDocument document) throws IOException {
        // Serializes the POI document in memory so the parser reads the bytes a saved file would
        // hold; toString decodes them with the platform default charset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        document.write(out);
        return parser.parse(new ByteArrayInputStream(out.toByteArray())).toString();
    }
}
