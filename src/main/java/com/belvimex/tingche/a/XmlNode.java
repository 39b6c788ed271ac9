/*
 * Holds a named XML element whose children map a tag name to either text or a nested node, and
 * serializes that tree to a UTF-8 string. The put methods fill the map, the getters read values
 * back with type checks, and parse2XmlString walks the tree recursively through writeXml.
 */
package com.belvimex.tingche.a;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class XmlNode {
    /**
     * Putting an existing key replaces its value. Because this is a HashMap, children are written
     * in no fixed order, not in insertion order.
     */
    private HashMap<String, Object> children = new HashMap();
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void put(String key, String value) {
        this.children.put(key, value);
    }

    public void put(String key, XmlNode value) {
        this.children.put(key, value);
    }

    public void put(String key, int value) {
        this.children.put(key, String.valueOf(value));
    }

    public boolean contain(String name) {
        return this.children.containsKey(name);
    }

    public String getString(String name) {
        Object obj = this.children.get(name);
        return obj != null ? String.valueOf(obj) : null;
    }

    public XmlNode getXmlEle(String node) {
        XmlNode xmlNode = null;
        Object obj = this.children.get(node);
        if (obj instanceof XmlNode) {
            xmlNode = (XmlNode) obj;
        }
        return xmlNode;
    }

    /**
     * Returns the default when the key is absent or its value is not a decimal int; for example
     * "12" gives 12 and "abc" gives the default.
     */
    public int getInt(String name, int defalut) {
        Object obj = this.children.get(name);
        if (obj != null) {
            try {
                defalut = Integer.parseInt(String.valueOf(obj));
            } catch (Exception e) {
            }
        }
        return defalut;
    }

    private void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, this.name);
        if (!this.children.isEmpty()) {
            for (String k : this.children.keySet()) {
                Object v = this.children.get(k);
                // A nested node is written under its own name, so its map key is used only for
                // lookup.
                if (v instanceof XmlNode) {
                    ((XmlNode) v).writeXml(serializer);
                } else {
                    serializer.startTag(null, k);
                    serializer.text(String.valueOf(v));
                    serializer.endTag(null, k);
                }
            }
        }
        serializer.endTag(null, this.name);
    }

    /**
     * Returns null if serialization throws, after printing the stack trace.
     */
    public String parse2XmlString() {
        String rtn = null;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(bao, "UTF-8");
            writeXml(xml);
            xml.endDocument();
            rtn = bao.toString();
            bao.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }
}
