import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the office data tables from plain geometry:
 * office/defaults.ser, the preset shape geometry indexed by shape type, and
 * office/render/shading.ser, the shading tables (empty).
 * A stand-in for the maker's tables: only the rectangle (1, 75, 202), rounded rectangle (2),
 * ellipse (3), five-point star (12), line (20) and straight connector (32) get geometry; any other
 * preset type draws only its text unless its file carries its own vertices, and no preset is shaded.
 * Run from the project root: java tools/WriteOfficeTables.java
 */
public class WriteOfficeTables {
    static final int G = 0x80000000;
    static final String DIR = "src/main/resources/com/quaridor/ext_transformer/office/";

    public static void main(String[] args) throws IOException {
        Map[] defaults = new Map[203];

        Map rectangle = new HashMap();
        rectangle.put(325, new int[] {0, 0, 21600, 0, 21600, 21600, 0, 21600});
        rectangle.put(326, new short[] {0x4000, 0x0003, 0x6001, (short)0x8000});
        defaults[1] = defaults[75] = defaults[202] = rectangle;

        // Corners of radius min(adjust, 10800); limo keeps them round at any aspect.
        Map roundRectangle = new HashMap();
        roundRectangle.put(327, 3600);
        roundRectangle.put(339, 10800);
        roundRectangle.put(340, 10800);
        roundRectangle.put(342, new short[] {0x2004, 327, 10800, 0, (short)0xA000, 322, 0, 0x0400,
            (short)0xA000, 323, 0, 0x0400});
        roundRectangle.put(325, new int[] {G | 0, 0, G | 1, 0, 21600, G | 0, 21600, G | 2, G | 1, 21600,
            G | 0, 21600, 0, G | 2, 0, G | 0, G | 0, 0});
        roundRectangle.put(326, new short[] {0x4000, 0x0001, (short)0xA701, 0x0001, (short)0xA801, 0x0001,
            (short)0xA701, 0x0001, (short)0xA801, 0x6001, (short)0x8000});
        defaults[2] = roundRectangle;

        // One full-turn angle ellipse around the centre; text in the inscribed square.
        Map ellipse = new HashMap();
        ellipse.put(325, new int[] {10800, 10800, 10800, 10800, 0, 360 << 16});
        ellipse.put(326, new short[] {(short)0xA203, 0x6001, (short)0x8000});
        int inset = (int)Math.round(10800 - 10800 / Math.sqrt(2));
        ellipse.put(343, new int[] {inset, inset, 21600 - inset, 21600 - inset});
        defaults[3] = ellipse;

        // A regular pentagram stretched so that its points touch all four sides.
        double inner = Math.cos(Math.toRadians(72)) / Math.cos(Math.toRadians(36));
        double[] x = new double[10], y = new double[10];
        double minX = 1, maxX = -1, minY = 1, maxY = -1;
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 1 : inner;
            double a = Math.toRadians(-90 + 36 * i);
            x[i] = r * Math.cos(a);
            y[i] = r * Math.sin(a);
            minX = Math.min(minX, x[i]);
            maxX = Math.max(maxX, x[i]);
            minY = Math.min(minY, y[i]);
            maxY = Math.max(maxY, y[i]);
        }
        int[] star = new int[20];
        for (int i = 0; i < 10; i++) {
            star[2 * i] = (int)Math.round((x[i] - minX) / (maxX - minX) * 21600);
            star[2 * i + 1] = (int)Math.round((y[i] - minY) / (maxY - minY) * 21600);
        }
        Map starMap = new HashMap();
        starMap.put(325, star);
        starMap.put(326, new short[] {0x4000, 0x0009, 0x6001, (short)0x8000});
        defaults[12] = starMap;

        // Open, so that arrowheads sit on real path ends.
        Map line = new HashMap();
        line.put(325, new int[] {0, 0, 21600, 21600});
        line.put(326, new short[] {0x4000, 0x0001, (short)0x8000});
        defaults[20] = defaults[32] = line;

        write(DIR + "defaults.ser", defaults);
        write(DIR + "render/shading.ser", new Map[4096]);
    }

    static void write(String path, Object value) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(value);
        }
    }
}
