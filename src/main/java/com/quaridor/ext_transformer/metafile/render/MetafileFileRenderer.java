/*
 * Adapts a metafile held in a StreamSource, together with a map of resources, to the vector
 * Renderer interface: renderTo hands the source, resources, target and bounds to
 * RenderDispatcher.render and rethrows any IOException as the unchecked WrappedIOException,
 * because renderTo declares no checked exception.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.WrappedIOException;
import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.ext_transformer.vector.Renderer;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

public class MetafileFileRenderer
    implements Renderer {

    //~ Instance fields --------------------------------------------------------

    private StreamSource source;
    private Map resources;

    //~ Constructors -----------------------------------------------------------

    public MetafileFileRenderer(StreamSource source, Map resources) {
        // Both values are kept as given and passed unchanged to every renderTo call.
        this.source = source;
        this.resources = resources;
    }

    //~ Methods ----------------------------------------------------------------

    public void renderTo(GraphicsTarget target, Rectangle2D bounds) {
        try {
            RenderDispatcher.render(target, source, bounds, resources);
        } catch (IOException e) {
            throw new WrappedIOException(e);
        }
    }
}
