/*
 * Converts an XML message into a fixed-width text frame, and reads single fields back out of such
 * a frame. createCoding parses the XML and finds the first datosAdicionales element, using the
 * namespace prefix of the first start tag. It reads the leading text of 26 named children and
 * passes each to createNode. createNode writes a three-character key, a two-digit width and the
 * value, which evaluarNodo pads or cuts to the width from tamanios. createDecoding goes the other
 * way for one key: it reads the two digits after the key as a length and returns that many
 * following characters. No state is shared between calls; tamanios builds a fresh map each time.
 */
package oblazo;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OblaZo {

    /**
     * Plain substring test. The key may match anywhere in the frame, including inside another
     * field's value.
     */
    public static boolean existeHeadtoTrama(String trama, String cabecera) {
        return trama.indexOf(cabecera) != -1;
    }

    /**
     * Expects posicion to be the start of a three-character key, so the two characters after it
     * are the width digits. For "A0403USD" at position 0 this reads "03" and returns 3. Non-digit
     * text throws NumberFormatException, and a frame shorter than posicion + 5 throws
     * StringIndexOutOfBoundsException.
     */
    public static int countValue(String trama, int posicion) {
        return Integer.parseInt(trama.substring(posicion + 3, posicion + 5));
    }

    /**
     * Throws StringIndexOutOfBoundsException if the frame ends before posicion + count.
     */
    public static String getValue(String trama, int posicion, int count) {
        return trama.substring(posicion, posicion + count);
    }

    /**
     * Returns the value of the first segment that starts with cabecera, or "" when the key is
     * absent. For frame "A0403USD" and key "A04", the width read is 3, and the value is taken from
     * offset 0 + 5, giving "USD". The value keeps any right padding that evaluarNodo added when
     * coding.
     */
    public static String createDecoding(String Trama, String cabecera) {
        String response = "";

        if (existeHeadtoTrama(Trama, cabecera)) {
            // indexOf is called twice and gives the same first occurrence both times. Adding 5
            // skips the three key characters and the two width digits.
            int cantidad = countValue(Trama, Trama.indexOf(cabecera));
            response = getValue(Trama, Trama.indexOf(cabecera) + 5, cantidad);
        }
        return response;
    }
 
    /**
     * Returns the namespace prefix, with its trailing colon, of the first start tag, or "" when
     * that tag has no prefix. The first character after '<' cannot be '?', '!' or '/', so the XML
     * declaration, comments, DOCTYPE and end tags are passed over. For "<?xml ...?><ns2:resp>",
     * group 1 is "ns2:". For "<resp>", group 1 is null and "" is returned.
     */
    public static String getPrefixTrama(String xmlParam) {
        Matcher primerTag = Pattern.compile("<([^\\s/>?!:]+:)?[^\\s/>?!:]").matcher(xmlParam);
        // Group 1 is optional, so a match without a prefix leaves it null; that case and the
        // no-match case both yield "".
        return primerTag.find() && primerTag.group(1) != null ? primerTag.group(1) : "";
    }

    //codificando
    public static String createCoding(String xmlParam) {
        String NodeResponse = "";

        try {
            String prefix = getPrefixTrama(xmlParam);
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // With this feature set, any input that contains a DOCTYPE declaration fails to parse
            // and ends in the catch block, so the result is "".
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlParam));
            // The factory is left at its default, which is not namespace-aware. Element tag names
            // therefore keep their prefix, which is why every lookup below prepends the prefix
            // found by getPrefixTrama.
            Document doc = builder.parse(is);

            // Only the first datosAdicionales in document order is used. The one prefix taken from
            // the root-level tag must also be the prefix on this element and on all of its
            // children, or the lookups find nothing.
            NodeList nodes = doc.getElementsByTagName(prefix + "datosAdicionales");

            // Searches for the children below use getElementsByTagName, so they match descendants
            // at any depth, taking the first match of each name.
            Element element = (Element) nodes.item(0);

            Element lineTipoDocumentoTitular = (Element) element.getElementsByTagName(prefix + "tipoDocumentoTitular").item(0);
            Element lineIdentificadorPrincipalAdicional = (Element) element.getElementsByTagName(prefix + "identificadorPrincipalAdicional").item(0);
            Element lineCodigoClienteTitularContrato = (Element) element.getElementsByTagName(prefix + "codigoClienteTitularContrato").item(0);
            Element lineNombreCliente = (Element) element.getElementsByTagName(prefix + "nombreCliente").item(0);
            Element lineCodigoCupo = (Element) element.getElementsByTagName(prefix + "codigoCupo").item(0);
            Element lineTipoDocumentoTarjeta = (Element) element.getElementsByTagName(prefix + "tipoDocumentoTarjeta").item(0);
            Element lineCodigoClienteTarjeta = (Element) element.getElementsByTagName(prefix + "codigoClienteTarjeta").item(0);
            Element lineNumeroContrato = (Element) element.getElementsByTagName(prefix + "numeroContrato").item(0);
            Element lineCodigoSituacionCuenta = (Element) element.getElementsByTagName(prefix + "codigoSituacionCuenta").item(0);
            Element lineCodigoMoneda = (Element) element.getElementsByTagName(prefix + "codigoMoneda").item(0);
            Element linePivote = (Element) element.getElementsByTagName(prefix + "pivote").item(0);
            Element lineIndicadorEmpleado = (Element) element.getElementsByTagName(prefix + "indicadorEmpleado").item(0);
            Element lineTipoSublineaDisponibleCompras = (Element) element.getElementsByTagName(prefix + "tipoSublineaDisponibleCompras").item(0);
            Element lineDisponibleCompras = (Element) element.getElementsByTagName(prefix + "disponibleCompras").item(0);
            Element lineTipoSublineaDisponibleAvance = (Element) element.getElementsByTagName(prefix + "tipoSublineaDisponibleAvance").item(0);
            Element lineDisponibleAvance = (Element) element.getElementsByTagName(prefix + "disponibleAvance").item(0);
            Element lineTipoSublineaDisponibleSuperAvance = (Element) element.getElementsByTagName(prefix + "tipoSublineaDisponibleSuperAvance").item(0);
            Element lineDisponibleSuperAvance = (Element) element.getElementsByTagName(prefix + "disponibleSuperAvance").item(0);
            Element lineOficinaApertura = (Element) element.getElementsByTagName(prefix + "oficinaApertura").item(0);
            Element lineFechaExpiracionTarjeta = (Element) element.getElementsByTagName(prefix + "fechaExpiracionTarjeta").item(0);
            Element lineIndicadorAvance = (Element) element.getElementsByTagName(prefix + "indicadorAvance").item(0);
            Element lineIndicadorSuperAvance = (Element) element.getElementsByTagName(prefix + "indicadorSuperAvance").item(0);
            Element tipoCredito = (Element) element.getElementsByTagName(prefix + "tipoCredito").item(0);
            Element altaoReemision = (Element) element.getElementsByTagName(prefix + "altaoReemision").item(0);
            Element motivoReemision = (Element) element.getElementsByTagName(prefix + "motivoReemision").item(0);
            Element panAnterior = (Element) element.getElementsByTagName(prefix + "panAnterior").item(0);

            // Concatenation order sets the segment order in the frame. Each call adds 5 + width
            // characters, for example 5 + 1 for tipoDocumentoTitular and 5 + 30 for nombreCliente.
            NodeResponse = NodeResponse + createNode("tipoDocumentoTitular", getCharacterDataFromElement(lineTipoDocumentoTitular));
            NodeResponse = NodeResponse + createNode("identificadorPrincipalAdicional", getCharacterDataFromElement(lineIdentificadorPrincipalAdicional));
            NodeResponse = NodeResponse + createNode("codigoClienteTitularContrato", getCharacterDataFromElement(lineCodigoClienteTitularContrato));
            NodeResponse = NodeResponse + createNode("nombreCliente", getCharacterDataFromElement(lineNombreCliente));
            NodeResponse = NodeResponse + createNode("codigoCupo", getCharacterDataFromElement(lineCodigoCupo));
            NodeResponse = NodeResponse + createNode("tipoDocumentoTarjeta", getCharacterDataFromElement(lineTipoDocumentoTarjeta));
            NodeResponse = NodeResponse + createNode("codigoClienteTarjeta", getCharacterDataFromElement(lineCodigoClienteTarjeta));
            NodeResponse = NodeResponse + createNode("numeroContrato", getCharacterDataFromElement(lineNumeroContrato));
            NodeResponse = NodeResponse + createNode("codigoSituacionCuenta", getCharacterDataFromElement(lineCodigoSituacionCuenta));
            NodeResponse = NodeResponse + createNode("codigoMoneda", getCharacterDataFromElement(lineCodigoMoneda));
            NodeResponse = NodeResponse + createNode("pivote", getCharacterDataFromElement(linePivote));
            NodeResponse = NodeResponse + createNode("indicadorEmpleado", getCharacterDataFromElement(lineIndicadorEmpleado));
            NodeResponse = NodeResponse + createNode("tipoSublineaDisponibleCompras", getCharacterDataFromElement(lineTipoSublineaDisponibleCompras));
            NodeResponse = NodeResponse + createNode("disponibleCompras", getCharacterDataFromElement(lineDisponibleCompras));
            NodeResponse = NodeResponse + createNode("tipoSublineaDisponibleAvance", getCharacterDataFromElement(lineTipoSublineaDisponibleAvance));
            NodeResponse = NodeResponse + createNode("disponibleAvance", getCharacterDataFromElement(lineDisponibleAvance));
            NodeResponse = NodeResponse + createNode("tipoSublineaDisponibleSuperAvance", getCharacterDataFromElement(lineTipoSublineaDisponibleSuperAvance));
            NodeResponse = NodeResponse + createNode("disponibleSuperAvance", getCharacterDataFromElement(lineDisponibleSuperAvance));
            NodeResponse = NodeResponse + createNode("oficinaApertura", getCharacterDataFromElement(lineOficinaApertura));
            NodeResponse = NodeResponse + createNode("fechaExpiracionTarjeta", getCharacterDataFromElement(lineFechaExpiracionTarjeta));
            NodeResponse = NodeResponse + createNode("indicadorAvance", getCharacterDataFromElement(lineIndicadorAvance));
            NodeResponse = NodeResponse + createNode("indicadorSuperAvance", getCharacterDataFromElement(lineIndicadorSuperAvance));
            NodeResponse = NodeResponse + createNode("tipoCredito", getCharacterDataFromElement(tipoCredito));
            NodeResponse = NodeResponse + createNode("altaoReemision", getCharacterDataFromElement(altaoReemision));
            NodeResponse = NodeResponse + createNode("motivoReemision", getCharacterDataFromElement(motivoReemision));
            NodeResponse = NodeResponse + createNode("panAnterior", getCharacterDataFromElement(panAnterior));

        } catch (Exception ex) {
            // Logs the exception at SEVERE with no message, then discards any segments already
            // concatenated.
            Logger.getLogger(OblaZo.class.getName()).log(Level.SEVERE, null, ex);
            NodeResponse = "";
        }

        return NodeResponse;
    }

    /**
     * Looks only at the first child node. Text, CDATA and comment nodes all count as
     * CharacterData, so their raw, untrimmed data is returned. A first child that is an element
     * returns "". An element with no children also returns "", because getFirstChild gives null
     * and null is not an instance of CharacterData. A null e throws NullPointerException.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }

    /**
     * Maps a field name, matched case-insensitively, to its key, and returns key + two-digit width
     * + value fitted to that key's width from tamanios. A name with no matching branch returns "".
     * Each width literal here matches the map entry for the same key; changing one without the
     * other would make createDecoding read the wrong number of characters.
     */
    public static String createNode(String nameNode, String valueNode) {

        Map<String, Integer> mapeado = tamanios();

        if (valueNode.length() >= 0) {
            if ("tipoDocumentoTitular".equalsIgnoreCase(nameNode)) {
                String key = "A00";
                // For value "1" this yields "A0001" + "1" = "A00011".
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));

            } else if ("identificadorPrincipalAdicional".equalsIgnoreCase(nameNode)) {
                String key = "A01";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("codigoClienteTitularContrato".equalsIgnoreCase(nameNode)) {
                String key = "A02";
                return key + "15" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("nombreCliente".equalsIgnoreCase(nameNode)) {
                String key = "A03";
                // For value "Ana" this yields "A0330" followed by "Ana" and 27 spaces, 35
                // characters in total.
                return key + "30" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("codigoCupo".equalsIgnoreCase(nameNode)) {
                String key = "A04";
                return key + "03" + evaluarNodo(valueNode, mapeado.get(key));

            } else if ("tipoDocumentoTarjeta".equalsIgnoreCase(nameNode)) {
                String key = "A05";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("codigoClienteTarjeta".equalsIgnoreCase(nameNode)) {
                String key = "A06";
                return key + "15" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("numeroContrato".equalsIgnoreCase(nameNode)) {
                String key = "A07";
                return key + "21" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("codigoSituacionCuenta".equalsIgnoreCase(nameNode)) {
                String key = "A08";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("codigoMoneda".equalsIgnoreCase(nameNode)) {
                String key = "A09";
                return key + "03" + evaluarNodo(valueNode, mapeado.get(key));

            } else if ("pivote".equalsIgnoreCase(nameNode)) {
                String key = "A10";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("indicadorEmpleado".equalsIgnoreCase(nameNode)) {
                String key = "A11";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("tipoSublineaDisponibleCompras".equalsIgnoreCase(nameNode)) {
                String key = "A12";
                return key + "02" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("disponibleCompras".equalsIgnoreCase(nameNode)) {
                String key = "A13";
                return key + "15" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("tipoSublineaDisponibleAvance".equalsIgnoreCase(nameNode)) {
                String key = "A14";
                return key + "02" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("disponibleAvance".equalsIgnoreCase(nameNode)) {
                String key = "A15";
                return key + "15" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("tipoSublineaDisponibleSuperAvance".equalsIgnoreCase(nameNode)) {
                String key = "A16";
                return key + "02" + evaluarNodo(valueNode, mapeado.get(key));

            } else if ("disponibleSuperAvance".equalsIgnoreCase(nameNode)) {
                String key = "A17";
                return key + "15" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("oficinaApertura".equalsIgnoreCase(nameNode)) {
                String key = "A18";
                // Width 8 is written as "08"; createDecoding's countValue reads exactly two
                // digits, so every width must stay below 100 and keep its leading zero.
                return key + "08" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("fechaExpiracionTarjeta".equalsIgnoreCase(nameNode)) {
                String key = "A19";
                return key + "04" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("indicadorAvance".equalsIgnoreCase(nameNode)) {
                String key = "A20";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));

            } else if ("indicadorSuperAvance".equalsIgnoreCase(nameNode)) {
                String key = "A21";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("tipoCredito".equalsIgnoreCase(nameNode)) {
                String key = "A22";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("altaoReemision".equalsIgnoreCase(nameNode)) {
                String key = "A23";
                return key + "01" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("motivoReemision".equalsIgnoreCase(nameNode)) {
                String key = "A24";
                return key + "02" + evaluarNodo(valueNode, mapeado.get(key));
            } else if ("panAnterior".equalsIgnoreCase(nameNode)) {
                String key = "A25";
                // The last segment, so a full frame ends with "A2516" and 16 characters.
                return key + "16" + evaluarNodo(valueNode, mapeado.get(key));
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

// elementos string ( textos ): se rellena con espacios a la derecha o se recorta al tamanio
    public static String evaluarNodo(String nodoValue, Integer tamanio) {
        int tamanioreal = nodoValue.length();

        if (tamanioreal <= tamanio) {
            // The "-" flag in "%1$-Ns" left-justifies the text, so the padding spaces go on the
            // right.
            return String.format("%1$-" + tamanio + "s", nodoValue);
        } else {
            // After the substring the value already has length tamanio, so the format call adds no
            // padding.
            return String.format("%1$-" + tamanio + "s", nodoValue.substring(0, tamanio));
        }

    }

    /*
    ELEMENTO  TAMANIO  CAMPO
    A00       1        TIPO DE DOCUMENTO DE IDENTIDAD DEL TITULAR
    A01       1        INDICADOR PRINCIPAL/ADICIONAL
    A02       15       CODIGO DEL CLIENTE DEL TITULAR DEL CONTRATO
    A03       30       NOMBRE DEL CLIENTE
    A04       3        CODIGO DE CUPO
    A05       1        TIPO DOCUMENTO DE TARJETA
    A06       15       CODIGO DE CLIENTE DE LA TARJETA
    A07       21       NUMERO DE CONTRATO
    A08       1        CODIGO SITUACION DE CUENTAS
    A09       3        CODIGO DE MONEDA
    A10       1        INDICADOR DE PIVOTE
    A11       1        INDICADOR DE EMPLEADO
    A12       2        TIPO DE SUBLINEA DE DISPONIBLE COMPRAS
    A13       15       IMPORTE DE DISPONIBLE COMPRAS
    A14       2        TIPO DE SUBLINEA DE DISPONIBLE AVANCE
    A15       15       IMPORTE DE DISPONIBLE AVANCE
    A16       2        TIPO DE SUBLINEA DE DISPONIBLE SUPER AVANCE
    A17       15       IMPORTE DE DISPONIBLE SUPER AVANCE
    A18       8        CODIGO DE OFICINA DE APERTURA
    A19       4        FECHA DE EXPIRACION DE TARJETA
    A20       1        INDICADOR AVANCE
    A21       1        INDICADOR SUPER AVANCE
    A22       1        TIPO DE CREDITO
    A23       1        ALTA O REEMISION DE TARJETA
    A24       2        MOTIVO REEMISION DE TARJETA
    A25       16       NRO PAN ANTERIOR
     */
    private static Map<String, Integer> tamanios() {

        // Built on every call to createNode, so 26 maps are created per createCoding. Each key
        // here must have a matching branch in createNode, or its width is never used.
        Map<String, Integer> mapa = new HashMap<String, Integer>();
        mapa.put("A00", 1);
        mapa.put("A01", 1);
        mapa.put("A02", 15);
        mapa.put("A03", 30);
        mapa.put("A04", 3);
        mapa.put("A05", 1);

        mapa.put("A06", 15);
        mapa.put("A07", 21);
        mapa.put("A08", 1);
        mapa.put("A09", 3);
        mapa.put("A10", 1);
        mapa.put("A11", 1);

        mapa.put("A12", 2);
        mapa.put("A13", 15);
        mapa.put("A14", 2);
        mapa.put("A15", 15);
        mapa.put("A16", 2);
        mapa.put("A17", 15);

        mapa.put("A18", 8);
        mapa.put("A19", 4);
        mapa.put("A20", 1);
        mapa.put("A21", 1);
        mapa.put("A22", 1);
        mapa.put("A23", 1);
        mapa.put("A24", 2);
        // The widest fields are A03 (30), A07 (21) and A25 (16). Summing all widths plus 5 per key
        // gives the length of a full frame from createCoding.
        mapa.put("A25", 16);

        return mapa;
    }
}
