/*
 * Checks the disk tasks that write a DOM to a path and read it back. Each task starts, runs until
 * isFinished, then reports isSuccess, getError and, for loads, getDom. The tests cover a round
 * trip, a missing file or asset, malformed XML, a save into a missing directory and a save that
 * fails on text it cannot write.
 */
package rs.lib.xml;

import static org.junit.Assert.*;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import rs.lib.Loop;

@RunWith(RobolectricTestRunner.class)
public class XmlTaskTest {
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	@Test
	public void savedDomLoadsBack() throws Exception {
		// Builds an options element holding a sound element with a volume attribute, to be saved
		// and read back.
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		org.w3c.dom.Element sound = dom.createElement("sound");
		sound.setAttribute("volume", "0.5");
		dom.appendChild(dom.createElement("options")).appendChild(sound);
		String path = new File(myFolder.getRoot(), "options.xml").getPath();
		XmlDiskSaveTask save = new XmlDiskSaveTask(path, dom);
		save.start();
		// The save finishes later, so the looper runs until the task says it is done.
		Loop.until(save::isFinished);
		assertTrue(save.isSuccess());

		XmlDiskLoadTask load = new XmlDiskLoadTask(new File(path));
		load.start();
		Loop.until(load::isFinished);
		// The saved attribute is found again by tag name in the loaded DOM.
		assertEquals("0.5", load.getDom().getElementsByTagName("sound").item(0).getAttributes().getNamedItem("volume").getNodeValue());
	}

	@Test
	public void missingFilesAndFailedSaves() throws Exception {
		// A file that does not exist on disk.
		XmlDiskLoadTask load = new XmlDiskLoadTask(new File(myFolder.getRoot(), "none.xml"));
		load.start();
		// Not needed: done at once, with no dom.
		assertTrue(load.isSuccess());
		assertNull(load.getDom());

		// Loading from the application's assets takes another path: the missing asset finishes
		// with a FileNotFoundException as its error.
		XmlDiskLoadTask asset = new XmlDiskLoadTask(RuntimeEnvironment.getApplication().getAssets(), "none.xml");
		asset.start();
		Loop.until(asset::isFinished);
		assertTrue(asset.getError() instanceof java.io.FileNotFoundException);
		File broken = myFolder.newFile("broken.xml");
		// The b element is never closed, so parsing fails and the load reports no success.
		java.nio.file.Files.writeString(broken.toPath(), "<a><b></a>");
		XmlDiskLoadTask bad = new XmlDiskLoadTask(broken);
		bad.start();
		Loop.until(bad::isFinished);
		assertFalse(bad.isSuccess());

		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		dom.appendChild(dom.createElement("a"));
		// The directories in the path do not exist, so writing fails with an error.
		XmlDiskSaveTask save = new XmlDiskSaveTask(myFolder.getRoot() + "/no/dir/a.xml", dom);
		save.start();
		Loop.until(save::isFinished);
		assertNotNull(save.getError());
		// Text that can't be written out (half an emoji in a name) leaves the file.
		dom.getDocumentElement().setTextContent("a\uD83Db");
		// The failing save targets the existing broken.xml file.
		save = new XmlDiskSaveTask(broken.getPath(), dom);
		save.start();
		Loop.until(save::isFinished);
		assertNotNull(save.getError());
		// The file keeps the text it had before the failed save.
		assertEquals("<a><b></a>", java.nio.file.Files.readString(broken.toPath()));
	}
}
