package com.quaridor.ext_transformer.util;

import java.util.AbstractList;
import java.util.List;

/**
 * Forwards the indexed calls to list. add(Object), remove(Object) and clear go through add(int,
 * Object) and remove(int), so a subclass that overrides those two sees every change.
 */
public class DelegatingList extends AbstractList {
  private List list;

  public DelegatingList(List list) {
    this.list = list;
  }

  public Object get(int index) {
    return list.get(index);
  }

  public int size() {
    return list.size();
  }

  public Object set(int index, Object element) {
    return list.set(index, element);
  }

  public void add(int index, Object element) {
    list.add(index, element);
  }

  public Object remove(int index) {
    return list.remove(index);
  }
}
