/*
 * A record holding an ordered list of child records, exposed to callers only through a read-only
 * view. addChildAt wires a child's parent and link without notifying anyone. insertChildAt also
 * runs TreeWalker over the new subtree so the nearest listener sees it. Removing the last child
 * removes the container from its own parent.
 */
package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordContainer extends Record
{
  protected List children;
  private List readOnlyChildren;

  public RecordContainer(int type)
  {
    super(type);
    
    this.children = createChildList();
    // The view tracks the live list, so later additions show through it.
    this.readOnlyChildren = Collections.unmodifiableList(children);
  }
  
  protected List createChildList()
  {
    return new ArrayList(8);
  }
  
  public boolean isContainer()
  {
    return true;
  }
  
  /**
   * super.clone would leave the copy sharing this list. A fresh list is created and each child is
   * cloned and re-parented, so the whole subtree is deep-copied.
   */
  protected Object clone()
  {
    RecordContainer copy = (RecordContainer) super.clone();
    copy.children = copy.createChildList();
    copy.readOnlyChildren = Collections.unmodifiableList(copy.children);
    
    for (int i = 0, n = this.children.size(); i < n; i++)
    {
      copy.addChildAt((Record) ((Record) children.get(i)).clone(), -1);
    }
    
    return copy;
  }
  
  // this is for internal use only
  protected void addChildAt(Record node, int index)
  {
    // The child gets the container's own link, not the container, so a whole tree shares one link.
    node.parent = this;
    node.link = this.link;
    
    if (index < 0) children.add(node);
    else children.add(index, node);
  }
  
  public void addChild(Record node)
  {
    insertChildAt(node, children.size());
  }
  
  public void insertSorted(Record child, Comparator comparator)
  {
    // Delegates the position search to CollectionUtils.findInsertIndex with the comparator, then
    // inserts with listener notification.
    insertChildAt(child, CollectionUtils.findInsertIndex(children, child, comparator));
  }
  
  public void insertChildAt(Record node, int index)
  {
    // patch parent pointer
    addChildAt(node, index);
    
    // patch document reference
    TreeWalker.walkAt(node, (index < 0) ? children.size() - 1 : index);
  }
  
  protected void removeChild(Record node)
  {
    children.remove(node);
    
    // An emptied container detaches itself, which can cascade up through parents that become empty
    // in turn.
    if (children.size() == 0 && parent != null)
    {
      removeFromParent();
    }
  }
  
  public List getChildren()
  {
    return readOnlyChildren;
  }
  
  public int indexOf(Record record)
  {
    return children.indexOf(record);
  }
}
