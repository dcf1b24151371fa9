import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import oblazo.OblaZo;

// Ejemplo: codifica el mensaje XML del archivo dado y decodifica las cabeceras pedidas.
// Uso: java -cp target/classes examples/Ejemplo.java archivo.xml [A00 ... A25]
public class Ejemplo {

    public static void main(String[] args) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        String trama = OblaZo.createCoding(xml);
        System.out.println(trama);
        // Arguments after the file are header names; the brackets keep trailing padding spaces
        // visible.
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + " [" + OblaZo.createDecoding(trama, args[i]) + "]");
        }
    }
}
