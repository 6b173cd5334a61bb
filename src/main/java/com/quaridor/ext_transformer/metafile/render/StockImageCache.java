/*
 * Keeps a fixed set of images built by ImageUtils.fromBits, keyed by the 64-bit value each comes
 * from and created once when the class loads. getStockImage returns the cached image for a
 * registered value. For any other value it builds a new image on every call and does not store it.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.image.ImageUtils;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

class StockImageCache {
    private static Map stockImages = new HashMap();

    static {
        register(0L);
        register(-1L);
        register(8637191453448959965L);
        register(-6172840429334713771L);
        register(-8637191453448959966L);
        register(-8646873898874297856L);
        register(-9223363238614267904L);
        register(-9223372036720558080L);
        register(-9187271505157286685L);
        register(-35887505496078328L);
        register(-9132697406687534056L);
        register(-9205322385119247871L);
        register(-2274256118676487231L);
        register(8627733527439072750L);
        register(-8627733527439072751L);
        register(-7364398918847928781L);
        register(2323998145346011648L);
        register(-71777214294589696L);
        register(-72057589759737856L);
        register(-3746994889116614656L);
        register(-1085102596360827121L);
        register(-33626875221211000L);
        register(-6177625795997685231L);
        register(72624976668147840L);
        register(-9005213415535222591L);
        register(-1234624599046636681L);
        register(1234624599046636680L);
        register(3703872701923249305L);
        register(4656722014768857088L);
        register(-6148914691236517206L);
        register(-8608480567731124088L);
        register(72356729937006608L);
        register(2273971863688200L);
        register(-35887507618889600L);
        register(-9060072500502429183L);
    }

    /**
     * No instances are made; all access is static.
     */
    private StockImageCache() {}

    /**
     * Registering the same value twice keeps only the image from the later call.
     */
    private static void register(long bits) {
        stockImages.put(new Long(bits), ImageUtils.fromBits(bits));
    }

    /**
     * A registered value returns the same image object on every lookup, so all callers share it.
     */
    public static BufferedImage getStockImage(long bits) {
        Long key = new Long(bits);
        BufferedImage stockImage = (BufferedImage) stockImages.get(key);
        if (stockImage != null) {
            return stockImage;
        }
        // An unregistered value gets a fresh image that is not added to the map.
        return ImageUtils.fromBits(bits);
    }
}
