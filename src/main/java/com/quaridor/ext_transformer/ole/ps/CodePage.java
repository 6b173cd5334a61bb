/*
 * Turns a numeric code page into a decoder wrapper, which in turn converts property-set byte
 * strings into Java strings. forCodePage masks the number to 16 bits. It then returns one of five
 * shared instances for common pages, or otherwise builds a CharsetCodePage from the name chosen by
 * codePageName. decodeTrimmed decodes the whole array and then strips trailing NUL characters,
 * which is how terminated strings lose their terminator.
 */
package com.quaridor.ext_transformer.ole.ps;

import com.quaridor.ext_transformer.io.CharsetCodePage;
import com.quaridor.ext_transformer.io.Decoder;
import com.quaridor.ext_transformer.io.DecoderInstance;
import com.quaridor.ext_transformer.io.EasternEuropeanCharset;
import com.quaridor.ext_transformer.io.MacCharset;

import java.io.IOException;

class CodePage {
	/**
	 * XXX: UTF-16LE is sort of "half" a code page. The NUL terminator will
	 * be UTF-16LE encoded as 0x00 0x00. We assume that the encoded string
	 * itself will never have any null chars and explicitly remove them.
	 */
	public static final CodePage utf16le = new CodePage(new CharsetCodePage("UTF-16LE"));

	private static final CodePage utf8 = new CodePage(new CharsetCodePage("UTF-8"));

	private static final CodePage windows1250 = new CodePage(new EasternEuropeanCharset());
	private static final CodePage windows1252 = new CodePage(new DecoderInstance());

	private static final CodePage macRoman = new CodePage(new MacCharset());
	
	private Decoder decoder;

	private CodePage(Decoder decoder) {
		this.decoder = decoder;
	}

	public String decodeTrimmed(byte[] bytes) throws IOException {
		String str;
		str = decodeAll(bytes);

		// Scans back from the last character while it is U+0000. For example, "ab\0\0" stops at
		// index 1 and returns "ab", while an empty or all-NUL result becomes "".
		int len = str.length() - 1;
		while (len >= 0 && str.charAt(len) == 0) len--;
		return str.substring(0, len + 1);
	}

	public String decode(byte[] bytes, int off, int len) throws IOException {
		return decoder.decode(bytes, off, len);
	}

	public String decodeAll(byte[] bytes) throws IOException {
		return decode(bytes, 0, bytes.length);
	}

	public static CodePage getDefault() {
		return windows1252;
	}

	public static CodePage forCodePage(int cp) {
		// Only the low 16 bits count, so a negative value from a signed 16-bit property maps back
		// to its page number. For example, -535 becomes 65001.
		cp &= 0xFFFF;
		switch (cp) {
			case       1200 : return utf16le;
			case       1250 : return windows1250;
			case       1252 : return windows1252;
			case      10000 : return macRoman;
			case      65001 : return utf8;
		}
		// Pages not listed above get a new instance on each call. Only the cached instances can be
		// compared with ==, as readDictionary does for utf16le.
		return new CodePage(new CharsetCodePage(codePageName(cp)));
	}

	private static final String codePageName(int cp) {
		switch(cp) {
			case        932 : return "SJIS";
			case        936 : return "GBK";
			case        949 : return "MS949";

			case      10000 : return "MacRoman";
			case      10001 : return "MacJapan";
			case      10002 : return "Big5";
			case      10003 : return "EUC_KR";
			case      10004 : return "MacArabic";
			case      10005 : return "MacHebrew";
			case      10006 : return "MacGreek";
			case      10007 : return "MacCyrillic";
			case      10008 : return "EUC_CN";
			case      10010 : return "MacRomania";
			case      10017 : return "MacUkraine";
			case      10021 : return "MacThai";
			case      10029 : return "MacCentralEurope";
			case      10079 : return "MacIceland";
			case      10081 : return "MacTurkish";
			case      10082 : return "MacCroatian";

			// Numbers not listed fall back to a "Cp" name, so 1251 becomes "Cp1251".
			default         : return "Cp" + cp;
		}
	}
}
