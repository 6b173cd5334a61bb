/*
 * Gives two ways to walk drawing containers: a starting container plus a rule for which containers
 * follow a given one. chainFrom follows body links into a list, and each step yields only the next
 * list entry. childrenOf starts at a group and yields the group's own child iterator.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.Container;
import com.quaridor.ext_transformer.office.DrawingContainer;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.util.EmptyIterator;
import com.quaridor.ext_transformer.util.SingletonIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

abstract class ShapeChain
{
  public abstract DrawingContainer getFirst();

  public abstract Iterator iterateFrom(DrawingContainer container);

  public static ShapeChain chainFrom(Container start)
  {
    // A group Shape2 is skipped itself, so its chain starts at its body.
    Container current = (start instanceof Shape2) && (((Shape2)start).isGroup()) ? start.getBody() : start;

    final List chain = new LinkedList();

    while (current != null) {
      // Each body is inserted at the front, so the deepest body ends up first and becomes the
      // chain's starting container.
      chain.add(0, current);
      current = current.getBody();
    }

    final DrawingContainer first = (DrawingContainer)chain.get(0);

    return new ShapeChain() {
      public DrawingContainer getFirst() {
        return first;
      }

      public Iterator iterateFrom(DrawingContainer container)
      {
        // For chain [A, B, C], iterateFrom(A) yields B and iterateFrom(C) yields nothing; a
        // container not in the list gives index -1 and so yields A.
        int i = chain.indexOf(container);
        return i + 1 < chain.size() ? new SingletonIterator(chain.get(i + 1)) : EmptyIterator.empty();
      }
    };
  }

  public static ShapeChain childrenOf(final DrawingContainer group)
  {
    return new ShapeChain() {
      public DrawingContainer getFirst() {
        return group;
      }

      public Iterator iterateFrom(DrawingContainer container)
      {
        return container.iterator2();
      }
    };
  }
}
