/*
 * Holds a clipboard format number together with a private copy of the byte array it is given.
 */
package com.quaridor.ext_transformer.ole.ps;

public class ClipboardData {
    protected byte[] data;
	private int clipboardFormat;

	public ClipboardData(int format, byte[] data) {
        this.clipboardFormat = format;
        this.data = (byte[]) data.clone();
    }
}
