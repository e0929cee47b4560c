package rs.lib.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import rs.lib.D;

public class XmlUtil {
	/**
	 * Null when the file can't be read or parsed.
	 */
	public static Document load(File file) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			D.severe("XmlUtil.load() failed, file=" + file + ", e...\n" + e);
			return null;
		}
	}

	/**
	 * Null when the stream can't be read or parsed.
	 */
	public static Document load(InputStream stream) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
		} catch (Exception e) {
			D.severe("XmlUtil.load() failed, e...\n" + e);
			return null;
		}
	}
}
