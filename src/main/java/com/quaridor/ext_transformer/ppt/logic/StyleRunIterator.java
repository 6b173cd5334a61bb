/*
 * Walks two parallel sequences over the same text, character runs and paragraph lines, each giving
 * its length through getVersion, and exposes the current overlap of one run and one line.
 * isVisible moves to the next run within the current line. isEnabled drains the remaining runs and
 * moves to the next line. getLevel and getKind give the start and length of the overlap. getMetric
 * resolves a property by number from the run, the line or the run's style first, then from
 * level-indexed style lists, and finally from a built-in default.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.ExtendedMetricSource;
import com.quaridor.ext_transformer.ppt.records.EmptyRecord;
import com.quaridor.ext_transformer.ppt.records.IntArrayRecord;
import com.quaridor.ext_transformer.ppt.records.PropertySet;
import com.quaridor.ext_transformer.ppt.records.ShapeEffectRecord;
import com.quaridor.ext_transformer.util.Assert;

import java.util.Iterator;
import java.util.List;

class StyleRunIterator implements ExtendedMetricSource
{
	/**
	 * Fallback used only for properties 64, 65 and 66 when nothing else defines them.
	 */
	private static final EmptyRecord defaultStyle = new EmptyRecord();
	static
	{
		defaultStyle.setProperty(64, -1);
		defaultStyle.setProperty(66, 0x30000);
		defaultStyle.setProperty(65, 0);
	}

	private Iterator runIterator;
	private Iterator lineIterator;
	private List charStyles;
	private List paraStyles;
	private List pageStyles;
	private List docStyles;
	private List masterStyles;
	private List layoutStyles;
	/**
	 * Text offsets at which the current run and the current line begin.
	 */
	private int runStart;
	private int lineStart;
	private ShapeEffectRecord currentRun;
	private IntArrayRecord currentLine;
	private EmptyRecord currentStyle;
	
	public StyleRunIterator(Iterator runs, Iterator lines) {
		this(runs, lines, null, null, null, null, null, null);
	}
	
	public StyleRunIterator(Iterator runs, Iterator lines, List charStyles, List paraStyles, List pageStyles, List docStyles, List masterStyles, List layoutStyles) {
		this.runIterator = runs;
		this.lineIterator = lines;
		this.charStyles = charStyles;
		this.paraStyles = paraStyles;
		this.pageStyles = pageStyles;
		this.docStyles = docStyles;
		this.masterStyles = masterStyles;
		this.layoutStyles = layoutStyles;
			
		// Both iterators must have at least one element, since the first run and the first line
		// are read here.
		currentRun = (ShapeEffectRecord) runs.next();
		currentLine = (IntArrayRecord) lines.next();
		currentStyle = currentRun.getEffectStyle();
		
		Assert.assertTrue(currentRun != null);
		Assert.assertTrue(currentLine != null);
	}
	
	public boolean isEnabled() {
		if (lineIterator.hasNext()) {
			while (isVisible()) {}
			lineStart += currentLine.getVersion();
			
			currentLine = (IntArrayRecord) lineIterator.next();
			Assert.assertTrue(currentLine != null);
			
			if (runStart + currentRun.getVersion() == lineStart) {
				isVisible();
				Assert.assertEquals(lineStart, runStart);
			}
			
			return true;
		}
		
		return false;
	}
	
	public boolean isVisible() {
		if (runStart + currentRun.getVersion() < lineStart + currentLine.getVersion()) {
			currentRun.getEffectFlags();
			runStart += currentRun.getVersion();
	
			currentRun = (ShapeEffectRecord) runIterator.next();
			Assert.assertTrue(currentRun != null);
			currentStyle = currentRun.getEffectStyle();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * The overlap starts at the later of the two starts; getKind gives its length, which ends at
	 * the earlier of the two ends.
	 */
	public int getLevel() {
		return Math.max(runStart, lineStart);
	}
	
	public int getKind() {
		return Math.min(runStart + currentRun.getVersion(), lineStart + currentLine.getVersion()) - getLevel();
	}
	
	/**
	 * True when the current run began before this line and continues into it.
	 */
	public boolean isLocked() {
		return runStart < lineStart;
	}
	
	/**
	 * The line's integer value, which getMetric uses as the level index into the style lists.
	 */
	public int getCount() {
		return currentLine.getIntValue();
	}
	
	public int getMetric(int name) {
		PropertySet record;
		
		// Property numbers 1 to 11 are looked up from the run, 32 to 47 from the line, and 64 to
		// 66 from the run's effect style; any other number throws.
		switch (name) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			record = findMatchingStyle(name, getCount(), currentRun, charStyles, docStyles);
			break;
			
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
			record = findMatchingStyle(name, getCount(), currentLine, paraStyles, masterStyles);
			break;
			
		case 64:
		case 65:
			record = findMatchingStyle(name, getCount(), currentStyle, pageStyles, layoutStyles);
			break;
			
		case 66:
			record = findMatchingStyle(name, getCount(), currentStyle, pageStyles, layoutStyles);
			
			// Falling back to the default style gives a different value when style 65 is 1
			if (record == defaultStyle && getMetric(65) == 1) {
				return 0x30001;
			}
			
			break;
			
		default:
			throw new IllegalArgumentException("Unknown style " + name);
		}
		
		return record.getProperty(name);
	}
	
	/**
	 * Search order is the dynamic set, then the specific list at natLevel, then the layout list
	 * from natLevel down to 0, skipping levels beyond its size; with natLevel 3 and a two-entry
	 * layout list, entries 1 then 0 are checked. Properties 64 to 66 fall back to defaultStyle,
	 * and others throw IllegalStateException when nothing defines them.
	 */
	static PropertySet findMatchingStyle(int name, int natLevel, PropertySet dynamic, List specific, List layout) {
		if (dynamic != null && dynamic.isDefined(name)) {
			return dynamic;
		}
		
		if (specific != null && natLevel < specific.size()) {
			PropertySet style = (PropertySet) specific.get(natLevel);

			if (style.isDefined(name)) {
				return style;
			}
		}
		
		if (layout != null) {
			//
			// Walk up from the given level to the outermost one
			//
			for (int i = natLevel; i >= 0; i--) {
				if (i < layout.size()) {
					PropertySet style = (PropertySet) layout.get(i);
					
					if (style.isDefined(name)) {
						return style;
					}
				}
			}
		}
		
		switch (name)
		{
		case 64:
		case 65:
		case 66:
			return defaultStyle;
		}

		throw new IllegalStateException("could not find matching style (" + name + ")");
	}
}
