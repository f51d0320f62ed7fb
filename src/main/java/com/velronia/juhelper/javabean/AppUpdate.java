package com.velronia.juhelper.javabean;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.widget.BaseBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Update descriptor parsed from XML whose root holds one child element per field.
 */
public class AppUpdate extends BaseBean {

	private int verCode;// version code of the new release
	private String verName;// version name of the new release
	private String verInfo;// info about this new version
	private String apkSize;// apk size
	private String apkUrl;// apk down url
	private String apkMD5;// apk md5
	private String apkHash;// apk hash

	// Getters
	public int getVerCode() {
		return verCode;
	}

	public String getVerName() {
		return verName;
	}

	public String getVerInfo() {
		return verInfo;
	}

	public String getApkSize() {
		return apkSize;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getApkMD5() {
		return apkMD5;
	}

	public String getApkHash() {
		return apkHash;
	}

	/**
	 * if there is need to update return true, or return false **
	 */
	public boolean shouldUpdate() {
		// Strictly greater: server ver 12 against installed 12 gives false, against installed 11
		// gives true.
		return verCode > AppGlobalContext.getGlobalContext().getAppVersionCode();
	}

	/**
	 * Returns null for null input or when the document cannot be parsed. Once parsing succeeds the
	 * object exists, so a later failure returns it with verCode 0 and the other fields unset.
	 */
	public static AppUpdate parseXML(String xml) {

		if (xml == null) {
			return null;
		}
		AppUpdate appUpdate = null;
		try {
			InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse DTDs and entity expansion where the parser supports it
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			// Applied whether or not the feature above was accepted.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			appUpdate = new AppUpdate();
			NodeList rootNode = doc.getDocumentElement().getChildNodes();
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < rootNode.getLength(); i++) {
				Node node = rootNode.item(i);
				// Text and comment nodes are skipped. Only direct children of the root are read,
				// and a repeated tag keeps its last value.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = node.getNodeName();
					// An empty element has no first child; that throws and ends parsing.
					String nodeValue = node.getFirstChild().getNodeValue();
					map.put(nodeName, nodeValue);
				}
			}
			// "ver" is parsed first, so if it is missing or not a number no other field is set.
			// verCode 0 then makes shouldUpdate false for any non-negative installed code.
			appUpdate.verCode = Integer.parseInt(map.get("ver"));
			appUpdate.verName = map.get("vername");
			appUpdate.verInfo = map.get("new");
			appUpdate.apkSize = map.get("size");
			appUpdate.apkUrl = map.get("durl");
			appUpdate.apkMD5 = map.get("md5");
			appUpdate.apkHash = map.get("hash");
		} catch (Exception e) {
		}

		return appUpdate;
	}
}
