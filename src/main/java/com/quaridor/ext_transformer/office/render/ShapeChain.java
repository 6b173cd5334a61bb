package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.Container;
import com.quaridor.ext_transformer.office.DrawingContainer;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.util.EmptyIterator;
import com.quaridor.ext_transformer.util.SingletonIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Two ways to walk containers. getFirst gives where the walk starts, and iterateFrom gives what
 * comes after a given container.
 */
abstract class ShapeChain
{
  public abstract DrawingContainer getFirst();

  public abstract Iterator iterateFrom(DrawingContainer paramDrawingContainer);

  public static ShapeChain chainFrom(Container paramContainer)
  {
    // A group Shape2 is skipped itself, so its chain starts at its body.
    Container localContainer = (paramContainer instanceof Shape2) && (((Shape2)paramContainer).isGroup()) ? paramContainer.getBody() : paramContainer;

    final List localList = new LinkedList();

    while (localContainer != null) {
      // Inserting at index 0 reverses the walk. The deepest body ends up first and the starting
      // container last.
      localList.add(0, localContainer);
      localContainer = localContainer.getBody();
    }

    final DrawingContainer first = (DrawingContainer)localList.get(0);

    return new ShapeChain() {
      public DrawingContainer getFirst() {
        return first;
      }

      public Iterator iterateFrom(DrawingContainer paramAnonymousDrawingContainer)
      {
        // A container not in the list gives -1, so the iterator yields the first element. The last
        // element yields nothing.
        int i = localList.indexOf(paramAnonymousDrawingContainer);
        return i + 1 < localList.size() ? new SingletonIterator(localList.get(i + 1)) : EmptyIterator.empty();
      }
    };
  }

  public static ShapeChain childrenOf(final DrawingContainer paramDrawingContainer)
  {
    return new ShapeChain() {
      public DrawingContainer getFirst() {
        return paramDrawingContainer;
      }

      public Iterator iterateFrom(DrawingContainer paramAnonymousDrawingContainer)
      {
        // Each container's own children follow it, through iterator2.
        return paramAnonymousDrawingContainer.iterator2();
      }
    };
  }
}
