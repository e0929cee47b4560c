/*
 * Writes a DOM document to a file path as indented UTF-8 XML. doStart serializes the document root
 * with a JAXP Transformer. It then hands the text to a SaveRunnable on a new thread, which writes
 * the file and queues onSaveFinish on the task's thread controller. That call ends the task with
 * done, or with errorFinish when writing failed.
 */
package rs.lib.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import rs.lib.D;
import rs.lib.task.Task;

public class XmlDiskSaveTask extends Task {
	protected Document myDom;
	private String myPath;
	private SaveRunnable mySaveRunnable;

	public XmlDiskSaveTask(String path, Document dom) {
		myPath = path;
		myDom = dom;
	}

	/**
	 * The DOM is serialized to a string here, on the calling thread, before the writer thread
	 * starts. Later edits to myDom do not reach the file. A failed transform finishes the task with
	 * its error and leaves the file as it was.
	 */
	protected void doStart() {
		//Convert document to XML string
		DOMSource domSource = new DOMSource(myDom.getDocumentElement());
		StringWriter stringWriter = new StringWriter();
		StreamResult result = new StreamResult(stringWriter);
		TransformerFactory factory = TransformerFactory.newInstance();
		try {
			Transformer transformer = factory.newTransformer();
			transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// Sets the indent width to four spaces for transformers that honour this Apache
			// property; the INDENT key alone does not fix the width.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(domSource, result);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			errorFinish(e);
			return;
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
			// The factory failure is an Error, not an Exception, so it is wrapped before being
			// passed to errorFinish.
			errorFinish(new Exception(e));
			return;
		} catch (TransformerException e) {
			e.printStackTrace();
			errorFinish(e);
			return;
		} 
		mySaveRunnable = new SaveRunnable(myPath, stringWriter);
		new Thread(mySaveRunnable).start();
	}

	final void onSaveFinish(Exception e) {
		if (e != null) errorFinish(e);
		else done();
	}

	public String getPath() {
		return myPath;
	}

	class SaveRunnable implements Runnable {
		/**
		 * Shadows the task's myPath and holds the same value passed in from doStart.
		 */
		private String myPath;
		private StringWriter myXmlStringWriter;
		public SaveRunnable(String path, StringWriter str) {
			myPath = path;
			myXmlStringWriter = str;
		}

		@Override
		public void run() {
			// Save XML string to file
			Exception e = null;
			OutputStream stream = null;
			try {
				// FileOutputStream creates the file or truncates an existing one, so a write that
				// fails midway can leave it partly written.
				stream = new FileOutputStream(new File(myPath));
				stream.write(myXmlStringWriter.getBuffer().toString().getBytes());
			} catch (IOException e1) {
				D.severe("Failed loading dom, path: " + myPath+ ", e...\n" +e1 );
				e = e1;
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e1) {
						// A failure to close is only printed and does not change the result
						// reported to onSaveFinish.
						e1.printStackTrace();
					}
				}
			}
			final Exception resultExceptionFinal = e;
			myThreadController.queueEvent(new Runnable() { public void run() {
				onSaveFinish(resultExceptionFinal);
			}});
		}
		
	}

	
}
