/*
 * Walks a record subtree depth-first, setting each node's link and reporting nodes post-order to
 * the nearest RecordListener. The listener is found among the node's ancestors. Inside a container
 * that is itself a RecordListener, that container becomes the handler for its descendants, and the
 * outer handler is restored afterwards. walk and walkAt report insertions; walkTopLevel calls
 * removeChild2 instead and skips nodes under nested listeners.
 */
package com.quaridor.ext_transformer.ppt;

import java.util.LinkedList;
import java.util.List;

public class TreeWalker
{
  private TreeWalker()
  {
  }
  
  /**
   * A node of type -1 becomes the link for its own subtree; any other node keeps its current link.
   */
  public static void walk(Record node)
  {
    RecordContainer parent =
      (node.getType() == -1) ? (RecordContainer) node : node.getLink();
    
    new Visitor(findDocument(node), parent, false, false).visitNode(node, 0);
  }
  
  // this is for internal use only
  static void walkTopLevel(Record node)
  {
    // Reports through removeChild2 and only for nodes not inside a nested listener container.
    new Visitor(findDocument(node), null, true, true).visitNode(node, 0);
  }

  // this is for internal use only
  static void walkAt(Record node, int index)
  {
    if (index < 0)
    {
      throw new IllegalArgumentException("index is negative");
    }
    
    new Visitor(findDocument(node), node.getLink(), false, false).visitNode(node, index);
  }
  
  /**
   * Starts from the parent, so a node is never its own handler; returns null when no ancestor is a
   * listener.
   */
  private static RecordListener findDocument(Record node)
  {
    // walk up the parents to the nearest listener
    for (;;)
    {
      node = node.getParent();
      
      if (node instanceof RecordListener || node == null)
      {
        return (node instanceof RecordListener) ? (RecordListener) node : null;
      }
    }
  }
  
  private static class Visitor
  {
    private RecordListener handler;
    private RecordContainer parent;

    private boolean directCallback;
    private boolean topLevelOnly;
    
    /**
     * A stack of outer handlers saved while a nested listener container is being visited. Its size
     * is zero only outside every nested listener.
     */
    private LinkedList ancestors = new LinkedList();

    public Visitor(RecordListener handler,
                   RecordContainer parent,
                   boolean directCallback,
                   boolean topLevelOnly)
    {
      this.handler = handler;
      this.parent = parent;
      this.directCallback = directCallback;
      this.topLevelOnly = topLevelOnly;
    }
    
    public void visitNode(Record node, int index)
    {
      // Every node in the walk gets the same link, the one passed to the constructor.
      node.link = parent;
      
      if (node.isContainer())
      {
        RecordContainer container = (RecordContainer) node;
        
        boolean hasHandler = container instanceof RecordListener;
        
        // Nested listener containers take over reporting for their descendants.
        if (hasHandler)
        {
          ancestors.add(handler);
          handler = (RecordListener) container;
        }
        
        List children = container.getChildren();
        
        for (int i = 0, n = children.size(); i < n; i++)
        {
          visitNode((Record) children.get(i), i);
        }
        
        if (hasHandler)
        {
          handler = (RecordListener) ancestors.removeLast();
        }
      }
      
      // Children are reported before their container. A listener container is reported to the
      // outer handler after it is restored. For example, with root, then listener A, then B, B
      // goes to A and A goes to the outer handler. The index is the child's position, or the given
      // index for the walk root.
      if (handler != null && (!topLevelOnly || ancestors.size() == 0))
      {
        if (directCallback)
        {
          handler.removeChild2(node);
        }
        else
        {
          handler.insertChild(node, index);
        }
      }
    }
  }
}
