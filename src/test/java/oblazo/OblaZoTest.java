/*
 * Checks that OblaZo turns the sample XML message into the fixed TRAMA and reads fields back out
 * of it. Each field in TRAMA is written as a header such as A03, then a two-digit length, then a
 * value of exactly that length. Coding must give the same result with or without an XML
 * declaration or the ns2 prefix.
 */
package oblazo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

public class OblaZoTest {

    private static final String TRAMA = "A0001LA0101PA0215000012345678   A0330MARIA FERNANDA DE LOS ANGELES "
            + "A0403001A0501LA0615000012345678   A0721001101580200012345678A0801VA0903PENA1001SA1101N"
            + "A120201A1315000000000150000A140202A1515000000000075000A160203A1715000000000050000"
            + "A180800000486A19042912A2001SA2101SA22011A2301AA2402  A25164557880012345678";

    @Test
    public void createCodingGivesTheTramaOfTheSampleMessage() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("examples/datosAdicionales.xml")), StandardCharsets.UTF_8);
        assertEquals(TRAMA, OblaZo.createCoding(xml));
        assertEquals(TRAMA, OblaZo.createCoding("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml));
        assertEquals(TRAMA, OblaZo.createCoding(xml.replace("ns2:", "")));
    }

    @Test
    public void createDecodingReadsFieldsBackFromTheTrama() {
        assertEquals("L", OblaZo.createDecoding(TRAMA, "A00"));
        assertEquals("MARIA FERNANDA DE LOS ANGELES ", OblaZo.createDecoding(TRAMA, "A03"));
        assertEquals("000000000150000", OblaZo.createDecoding(TRAMA, "A13"));
        assertEquals("4557880012345678", OblaZo.createDecoding(TRAMA, "A25"));
    }

    @Test
    public void createNodePadsCutsOrSkipsByField() {
        // codigoCupo has length 03, so "0" is padded on the right to "0  ", while "00123" is cut
        // to its first three characters, "001".
        assertEquals("A04030  ", OblaZo.createNode("codigoCupo", "0"));
        assertEquals("A0403001", OblaZo.createNode("codigoCupo", "00123"));
        // An empty value still yields a field of the full length, filled with spaces.
        assertEquals("A2402  ", OblaZo.createNode("motivoReemision", ""));
        assertEquals("", OblaZo.createNode("campoDesconocido", "X"));
    }

    @Test
    public void createCodingGivesEmptyForAnUnreadableMessage() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("examples/datosAdicionales.xml")), StandardCharsets.UTF_8);
        assertEquals("", OblaZo.createCoding("<ns2:respuesta><ns2:datosAdicionales>"));
        // Removing the panAnterior element makes the whole coding empty rather than leaving out
        // one field.
        assertEquals("", OblaZo.createCoding(xml.replaceAll("<ns2:panAnterior>.*</ns2:panAnterior>", "")));
    }

    @Test
    public void createDecodingGivesEmptyForAMissingHeader() {
        assertEquals("", OblaZo.createDecoding(TRAMA, "A26"));
    }
}
