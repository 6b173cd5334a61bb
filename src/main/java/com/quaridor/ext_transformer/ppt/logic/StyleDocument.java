/*
 * Abstract container of type -1 that answers style lookups and hands out persist ids, using the
 * directory atom supplied by subclasses through getDocument. Styles are the children of the first
 * 61441 container among the directory's siblings, addressed by one-based ids in the low 16 bits.
 * allocatePersistId keeps ids in clusters of up to 1024 and starts a new cluster when the object's
 * current one is full or missing.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectAtom;
import com.quaridor.ext_transformer.ppt.records.PersistDirectoryAtom;
import com.quaridor.ext_transformer.ppt.records.ShapeAtomRecord;

import java.util.List;

public abstract class StyleDocument extends RecordContainer
{
	public StyleDocument() {
		super(-1);
		link = this;
	}
	
	protected abstract PersistDirectoryAtom getDocument();
	
	public ShapeAtomRecord getStyleById(Integer styleId) {
		// Only the low 16 bits count, and they are one-based, so id 0x10003 gives child index 2.
		int idx = (styleId.intValue() & 0xffff) - 1;
		
		return (ShapeAtomRecord) StyleTypes.findPersistedStyle(getDocument()).getChildren().get(idx);
	}
	
	public int getStyleCount() {
		RecordContainer header = StyleTypes.findPersistedStyle(getDocument());
		
		return header != null ? header.getChildren().size() : 0;
	}
	
	public int allocatePersistId(ExternalObjectAtom object) {
		PersistDirectoryAtom directory = getDocument();
		List sections = directory.getClusters();
		PersistDirectoryAtom.Cluster section = null;
		
		int objectId;
		// The object's current id picks its cluster: 2050 gives index 1, while any id below 1024
		// gives -1, meaning no cluster yet.
		int idx = object.getObjectType() / 1024 - 1;
		if (idx >= 0) {
			section = (PersistDirectoryAtom.Cluster) sections.get(idx);
			
			// The offset serves as the cluster's count of ids handed out; while it is under 1024
			// the next id is the current one plus one.
			if (section.getOffset() < 1024) {
				objectId = object.getObjectType() + 1;
			} else {
				objectId = 0;
			}
		} else {
			objectId = 0;
		}

		//
		// Start a new cluster when there is no current one or it is full
		//
		if (objectId == 0) {
			// Scans forward for the first index past the end or with persist id 0; the new cluster
			// there starts at (idx + 1) * 1024, so index 0 starts at 1024.
			do {
				idx++;
			} while (idx < sections.size() && ((PersistDirectoryAtom.Cluster) sections.get(idx)).getPersistId() != 0);
			
			directory.setCluster(idx, section = new PersistDirectoryAtom.Cluster(object.getInstance(), 0));
			objectId = (idx + 1) * 1024;
		}
		
		section.setOffset(section.getOffset() + 1);
		// Keeps the base id above the highest id handed out.
		directory.setBaseId(Math.max(objectId + 1, directory.getBaseId()));
		object.setObjectType(objectId);
		
		return objectId;
	}
}
