/*
 * Collects a run of slide-list records grouped under entry records of type 4023 and merges them
 * into another document, matching entries by title. ofSelected keeps each selected entry together
 * with the records that follow it up to the next entry. remapPictures reuses any entry whose title
 * already exists in the target and appends copies of the rest with fresh instance numbers. It
 * returns a map from each old instance number to the entry that now stands for it in the target.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.RecordUtils;
import com.quaridor.ext_transformer.ppt.records.FontEntityAtom;
import com.quaridor.ext_transformer.util.IntCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class BlipRemapper implements com.quaridor.ext_transformer.ppt.logic.Positioned{
  private static final int[] RECORD_TYPES = new int[]{1000, 1010, 2005};
  /**
   * Entries are ordered and compared only by title, so the TreeMap built with this comparator
   * treats two entries with equal titles as the same key.
   */
  private static final Comparator ID_COMPARATOR = new Comparator(){
    public int compare(Object a, Object b){
      FontEntityAtom first = (FontEntityAtom)a;
      FontEntityAtom second = (FontEntityAtom)b;
      return first.getTitle().compareTo(second.getTitle());
    }
  };

  private Collection items;

  public BlipRemapper(Collection items){
    this.items = items;
  }

  public static BlipRemapper ofSelected(com.quaridor.ext_transformer.ppt.Record record, Set selectedPics){
    List items = new ArrayList();
    boolean addFlag = false;
    for(Iterator i=PptRecordUtil.getSlideList(record).getChildren().iterator(); i.hasNext();){
      com.quaridor.ext_transformer.ppt.Record item = (com.quaridor.ext_transformer.ppt.Record)i.next();
      // each entry record starts a group; its followers are kept only when the entry is selected
      if(item.getType() == 4023){
        addFlag = selectedPics.contains(IntCache.box((item).getInstance()));
      }
      if(addFlag){
        items.add(item);
      }
    }
    return new BlipRemapper(RecordUtils.detachOrCopyAll(items, false));
  }

  public Map remapPictures(com.quaridor.ext_transformer.ppt.Record record){
    PresentationModel oldDocument = (PresentationModel)record.getLink();
    Map idMap = new HashMap();
    // With nothing collected, the target document is left untouched and the returned map is empty.
    if(items.size() == 0){
      return idMap;
    }
    Map existingFonts = new TreeMap(ID_COMPARATOR);
    // Every child yielded here is cast to FontEntityAtom, so the document's iterated children must
    // all be of that type.
    for(Iterator i=PptRecordUtil.iterateChildren(oldDocument); i.hasNext();){
      FontEntityAtom font = (FontEntityAtom)i.next();
      existingFonts.put(font, font);
    }

    List addList = new ArrayList();
    boolean addFlag = false;
    for(Iterator i=items.iterator(); i.hasNext();){
      com.quaridor.ext_transformer.ppt.Record item = (com.quaridor.ext_transformer.ppt.Record)i.next();
      if(item.getType() == 4023){
        FontEntityAtom atom = (FontEntityAtom)item;
        Integer oldId = IntCache.box(atom.getInstance());
        FontEntityAtom existingAtom = (FontEntityAtom)existingFonts.get(atom);
        // addFlag carries over to the non-entry records that follow, so those records are copied
        // only when their entry was new to the target.
        addFlag = existingAtom == null;
        if(addFlag){
          FontEntityAtom summaryEntry = (FontEntityAtom)atom.copyDetached();
          // The new instance number is the count of distinct titles known so far, e.g. three
          // existing titles give instance 3, and adding the entry to the map makes the next one 4.
          summaryEntry.setInstance((short)existingFonts.size());
          addList.add(summaryEntry);
          existingFonts.put(summaryEntry, summaryEntry);
          idMap.put(oldId, summaryEntry);
        }else{
          idMap.put(oldId, existingAtom);
        }
      }else if(addFlag){
        addList.add(item.copyDetached());
      }
    }
    // New entries and their followers are appended, in collected order, to the record extracted
    // with RECORD_TYPES.
    RecordUtils.addAll(oldDocument.extractRecord(oldDocument, RECORD_TYPES), addList);
    return idMap;
  }
}
