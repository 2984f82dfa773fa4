/*
 * Converts between Message objects and a small XML layout, in both directions. writeXml builds a
 * DOM with one ROOT element, one "f" element per folder (name in attribute "n"), and inside each
 * an "M" element per message holding "I" (index) and "C" (content); a Transformer then writes it
 * to the stream. readMessagesByFolder turns the "f" elements back into a folder-to-messages map
 * through parseMessageSet, and readMessageSet reads the "M" elements under a document's first
 * child. readCategoryMap reads "t" elements whose "b" children map upper-cased topic names to
 * folder names. Every method uses the one static DocumentBuilder, which only the constructor
 * creates, so an instance must be built before any read or write.
 */
package com.solnovel.datamanager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This Class help to parser xml message file and convert to Message instance
 * and convert back message instance to xml
 */
public class MessageXml {
	/**
	 * Shared by all instances; created once by the first constructor call and reused by every
	 * parse and newDocument call afterwards.
	 */
	static DocumentBuilder documentBuilder;

	/**
	 * Only the first construction creates the builder; later instances reuse it.
	 */
	MessageXml() {
		try {
			if(documentBuilder == null){
				documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			}
			
		} catch (ParserConfigurationException e) {
			// On a configuration failure the trace is printed and the builder stays null.
			e.printStackTrace();
		}
	}

	/**
	 * The document must be empty, because the DOM allows a single document element and a second
	 * ROOT would be rejected. Example: {"a" -> one message with index 3 and content "hi"} becomes
	 * <ROOT><f n="a"><M><I>3</I><C>hi</C></M></f></ROOT>.
	 */
	void appendFolders(Document doc, Map<String, Set<Message>> folderMap) {
		Element root = doc.createElement("ROOT");
		doc.appendChild(root);

		for (Map.Entry<String, Set<Message>> entry : folderMap.entrySet()) {
			Element folder = doc.createElement("f");
			folder.setAttribute("n", entry.getKey());

			root.appendChild(folder);

			// The order of M elements follows the set's iteration order, which a HashSet does not
			// fix.
			for (Message msg : entry.getValue()) {
				appendMessage(doc, folder, msg);
			}
		}
	}

	void appendMessage(Document doc, Element parent, Message msg) {
		Element messageElement = doc.createElement("M");
		parent.appendChild(messageElement);

		Element index = doc.createElement("I");
		// The index is stored as decimal text, e.g. 12 becomes "12", and parseMessageSet reads it
		// back with Integer.parseInt.
		index.setTextContent(Integer.toString(msg.getIndex()));
		messageElement.appendChild(index);

		Element contentElement = doc.createElement("C");
		contentElement.setTextContent(msg.getContent());
		messageElement.appendChild(contentElement);
	}

	/**
	 * Return Text Content which is inside Element
	 * 
	 * @example &lt;Element&gt;Text Content&lt;/Element&gt;
	 * 
	 * @param parent parentNode which class the <code>getElementsByTagName({@link String})</code>
	 * @param childName TagName of Element
	 * 
	 * @return textContent of element
	 * 
	 */
	String getChildText(Node parent, String childName) {
		// getElementsByTagName searches all descendants, not only direct children, so the first
		// match in document order wins. The parent must be an Element or the cast fails.
		NodeList nodeList = ((Element) parent).getElementsByTagName(childName);

		Node node = nodeList.item(0);
		// A missing child yields "". For "I" that makes Integer.parseInt in parseMessageSet throw
		// NumberFormatException.
		if (node != null)
			return node.getTextContent();
		else
			return "";

	}

	Map<String, Set<Message>> readMessagesByFolder(InputSource inputSource) throws IOException, SAXException {
		Map<String, Set<Message>> resultMap = new HashMap<String, Set<Message>>();

		// Parses the whole source and collects every "f" element at any depth, in document order.
		NodeList nodeList = documentBuilder.parse(inputSource).getElementsByTagName("f");
		int nodeLength = nodeList.getLength();
		for (int index = 0; index < nodeLength; index++) {
			Node node = nodeList.item(index);

			// Every "f" element must carry an "n" attribute, because getNamedItem returns null
			// when it is absent.
			String folder = node.getAttributes().getNamedItem("n").getTextContent();

			// If two folders share a name, the later one replaces the earlier in the HashMap.
			resultMap.put(folder, parseMessageSet((Element) node));
		}
		return resultMap;
	}

	SortedMap<Category, SortedMap<String, String>> readCategoryMap(InputSource inputSource) throws IOException, SAXException {
		// TreeMap without a comparator orders the keys by Category's natural ordering.
		SortedMap<Category, SortedMap<String, String>> resultMap = new TreeMap<Category, SortedMap<String, String>>();
		NodeList nodeList = documentBuilder.parse(inputSource).getElementsByTagName("t");
		int nodeLength = nodeList.getLength();
		for (int index = 0; index < nodeLength; index++) {
			Node node = nodeList.item(index);

			String category = node.getAttributes().getNamedItem("n").getTextContent();

			// Collects all "b" descendants of this "t"; each must carry both an "n" and an "f"
			// attribute.
			NodeList childList = ((Element) node).getElementsByTagName("b");
			int nodeSize = childList.getLength();
			SortedMap<String, String> topicMap = new TreeMap<String, String>();

			for (int i = 0; i < nodeSize; i++) {
				Node childNode = childList.item(i);

				String topic = childNode.getAttributes().getNamedItem("n").getTextContent();
				String folder = childNode.getAttributes().getNamedItem("f").getTextContent();
				// Topic keys are upper-cased, so "Love" and "LOVE" collide and the later folder
				// wins. The TreeMap then sorts topics alphabetically.
				topicMap.put(topic.toUpperCase(), folder);
			}

			// A category comparing equal to an earlier one replaces its topic map.
			resultMap.put(new Category(category), topicMap);
		}
		return resultMap;
	}

	Set<Message> parseMessageSet(Element parentElement) {
		NodeList nodeList = parentElement.getElementsByTagName("M");

		int nodeLength = nodeList.getLength();
		// Sized for the node count. Messages that Message's equals and hashCode treat as equal
		// collapse into one entry.
		Set<Message> resultSet = new HashSet<Message>(nodeLength);

		for (int index = 0; index < nodeLength; index++) {
			Node node = nodeList.item(index);

			Message message = new Message();
			message.setIndex(Integer.parseInt(getChildText(node, "I")));
			// Strips every U+FFFD replacement character from the content; as a regex the character
			// matches only itself.
			message.setContent(getChildText(node, "C").replaceAll("\uFFFD", ""));

			resultSet.add(message);
		}
		return resultSet;
	}

	Set<Message> readMessageSet(InputSource inputSource) throws IOException, SAXException {
		// The document's first child must be the element holding the messages; a doctype, comment
		// or processing instruction placed before it would make this cast fail.
		Element parentElement = (Element)documentBuilder.parse(inputSource).getFirstChild();
		
		return parseMessageSet(parentElement);
	}

	/**
	 * Write the Message Map into provided FileOutputStream
	 * 
	 * @param outStream
	 *            OutputStream
	 * @param messageMap
	 *            Map of {@link Message}
	 * @throws IOException
	 *            when the messages could not be written; the stream is closed either way
	 */
	public void writeXml(FileOutputStream outStream, Map<String, Set<Message>> messageMap) throws IOException {
		// try-with-resources on the parameter closes the stream whether the write succeeds or
		// fails.
		try (outStream) {
			Document doc = documentBuilder.newDocument();

			appendFolders(doc, messageMap);

			// A default Transformer copies the DOM to the stream unchanged.
			TransformerFactory
					.newInstance()
					.newTransformer()
					.transform(new DOMSource(doc),
							new StreamResult(outStream));
		} catch (Exception e) {
			// Configuration, DOM and transform failures are all wrapped in IOException, so callers
			// handle a single exception type.
			throw new IOException(e);
		}
	}
	
}
