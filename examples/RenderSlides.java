/*
 * Renders each slide of the presentation named by the first argument to a PNG in the working
 * directory. The width comes from the optional second argument and defaults to 800, and the height
 * follows from the deck's aspect ratio.
 */
import com.quaridor.pp.render.ImageRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Renders every slide of a .ppt file to PNG files: java RenderSlides deck.ppt [width]
 */
public class RenderSlides {
    public static void main(String[] args) throws Exception {
        File file = new File(args[0]);
        int width = args.length > 1 ? Integer.parseInt(args[1]) : 800;
        ImageRenderer renderer = new ImageRenderer();
        renderer.setPresentation(file);
        int count = renderer.getSlideCount();
        double aspect = renderer.getAspectRatio();
        System.out.println(count + " slides, aspect ratio " + aspect);
        for (int i = 0; i < count; i++) {
            // Each slide gets a fresh image sized from the width and aspect ratio, e.g. 800 wide
            // at 1.333 gives 800×600, and it is set on the renderer before render draws into it.
            BufferedImage image = new BufferedImage(width, (int) Math.round(width / aspect), BufferedImage.TYPE_INT_RGB);
            renderer.setImage(image);
            renderer.render(i);
            // File names count from 1 (slide1.png), while render takes the zero-based index.
            File png = new File("slide" + (i + 1) + ".png");
            ImageIO.write(image, "png", png);
            System.out.println("wrote " + png);
        }
    }
}
