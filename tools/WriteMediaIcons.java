/*
 * Draws two 32x32 transparent icons with Java2D and writes them as PNG files into the project's
 * resource folder: a grey disc with a dark rim and a white hub, and a speaker cone with two sound
 * arcs. Each icon gets its own antialiased Graphics2D, disposed before the image is written. The
 * folder path is relative, so the program must be run from the project root.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Draws the two 32x32 icons of the built-in media templates, ppt/logic/cdaudio.png (a disc) and
 * ppt/logic/sound.png (a speaker). Run from the project root: java tools/WriteMediaIcons.java
 */
public class WriteMediaIcons {
    public static void main(String[] args) throws IOException {
        String dir = "src/main/resources/com/quaridor/ext_transformer/ppt/logic/";
        BufferedImage disc = icon();
        Graphics2D g = disc.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xC0C0C8));
        // The 28-pixel circle at offset 2 leaves a 2-pixel margin, so the antialiased outline
        // stays inside the 32x32 canvas.
        g.fill(new Ellipse2D.Double(2, 2, 28, 28));
        g.setColor(Color.DARK_GRAY);
        g.draw(new Ellipse2D.Double(2, 2, 28, 28));
        g.setColor(Color.WHITE);
        // The 8-pixel hub at 12,12 is centred at 16,16, the disc's centre.
        g.fill(new Ellipse2D.Double(12, 12, 8, 8));
        g.dispose();
        ImageIO.write(disc, "png", new File(dir + "cdaudio.png"));

        BufferedImage speaker = icon();
        g = speaker.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        GeneralPath cone = new GeneralPath();
        // The cone is a box from x 4 to 10 between y 12 and 20, flaring to a tall edge at x 18
        // from y 5 to 27.
        cone.moveTo(4, 12);
        cone.lineTo(10, 12);
        cone.lineTo(18, 5);
        cone.lineTo(18, 27);
        cone.lineTo(10, 20);
        cone.lineTo(4, 20);
        cone.closePath();
        g.setColor(Color.DARK_GRAY);
        g.fill(cone);
        // The arcs use a 2-pixel stroke and keep the dark grey colour set for the cone.
        g.setStroke(new BasicStroke(2));
        // Each arc spans -60 to +60 degrees, so it opens to the right; both boxes are centred on y
        // 16, and the larger second box gives the outer wave.
        g.drawArc(16, 10, 8, 12, -60, 120);
        g.drawArc(16, 6, 14, 20, -60, 120);
        g.dispose();
        ImageIO.write(speaker, "png", new File(dir + "sound.png"));
    }

    static BufferedImage icon() {
        // A new TYPE_INT_ARGB image starts fully transparent, so untouched pixels stay clear in
        // the PNG.
        return new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    }
}
