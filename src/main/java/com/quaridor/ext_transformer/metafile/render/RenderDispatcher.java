/*
 * Reads a metafile from a stream source and picks a renderer by the header's format code. Each
 * renderer draws onto the GraphicsTarget, mapping the header bounds onto the target bounds.
 * Formats 4 and 5 go to parseEmfPlus with MetafileRenderer. Formats 6 and 7 go to parsePict with
 * WmfVectorRenderer. Every other code, and 4 or 5 when the flag is off, goes to renderWith with
 * MetafileRenderer2.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.metafile.Metafile;
import com.quaridor.ext_transformer.metafile.MetafileHeader;
import com.quaridor.ext_transformer.util.Platform;
import com.quaridor.ext_transformer.vector.GraphicsTarget;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

/**
 * Maps <code>Metafile</code> contents to <code>GraphicsTarget</code>.
 * 
 */
public class RenderDispatcher {
  /**
   * Read once when the class is initialized, so setting the tonic.emfplus property later has no
   * effect on this class.
   */
  private static final boolean emfPlusEnabled 
    = Platform.getBooleanProperty("tonic.emfplus");

  public static void render(GraphicsTarget target, StreamSource source,
                            Rectangle2D targetBounds, Map fontMap)
    throws IOException {
    Metafile metafile = new Metafile(source);
    MetafileHeader header = metafile.getHeader();

    switch (header.getFormat()) {
    case 4:
    case 5:
      // When the flag is false there is no break, so formats 4 and 5 continue into the default
      // branch.
      if (emfPlusEnabled) {
        metafile.parseEmfPlus(new MetafileRenderer(target, targetBounds,
                                                header.getBounds()));
        break;
      } // else fall through
    default:
      metafile.renderWith(new MetafileRenderer2(target, targetBounds,
                                               header.getBounds(), fontMap));
      break;
    case 6:
    case 7:
      metafile.parsePict(new WmfVectorRenderer(target, targetBounds,
                                               header.getBounds(), fontMap));
      break;
    }
  }
}
