/*
 * Builds a small XML element in memory and serializes it to a UTF-8 string using Android's
 * XmlSerializer. Each child is either a text value or a nested XmlNode, stored by key in one map;
 * int values are stored as their decimal strings. Child elements come out in HashMap iteration
 * order, not in insertion order.
 */
package com.belvimex.tingche.net;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

public class XmlNode {

  /**
   * Values are String or XmlNode; putting a key again replaces the earlier value.
   */
  private HashMap<String,Object> children;
  private String name;
  
  public XmlNode(){
    children = new HashMap<String,Object>();
    
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
  public void put(String name,String value){
    children.put(name, value);
  }
  public void put(String name,XmlNode value){
    children.put(name, value);
  }
  public void put(String name,int value){
    children.put(name, String.valueOf(value));
  }
  public boolean contain(String name){
    return children.containsKey(name);
  }
  public String getString(String name){
    Object obj = children.get(name);
    return obj != null ? String.valueOf(obj) : null;
  }
  public XmlNode getXmlEle(String name){
    Object obj = children.get(name);
    // Returns null both when the key is missing and when it holds a text value.
    obj = obj instanceof XmlNode ? (XmlNode)obj :null;
    return (XmlNode)obj;
  }
  /**
   * Falls back to the default when the key is missing or its text is not an int, e.g. "12a"
   * returns defalut.
   */
  public int getInt(String name,int defalut){
    Object obj = children.get(name);
    
    if(obj != null){
      try{
        return Integer.parseInt(String.valueOf(obj));
      }catch(Exception e){
      }
    }
     return defalut;
  }
  private void parse2Xml(XmlSerializer xml) throws IOException{
    xml.startTag(null, name);
    if(!children.isEmpty()){
      Iterator<String> iter = children.keySet().iterator();
      while(iter.hasNext()){
        String k = iter.next();
        Object v = children.get(k);
        
        // A nested node is written under its own name, not under the key it was stored with, so it
        // needs setName before serializing.
        if(v instanceof XmlNode){
          ((XmlNode)v).parse2Xml(xml);
        } else {
          xml.startTag(null, k);
          xml.text(String.valueOf(v));
          xml.endTag(null, k);
        }
      }
    }
    xml.endTag(null, name);
  }
  /**
   * Returns null if serialization throws. startDocument is never called, so no XML declaration
   * precedes the root; endDocument flushes the serializer before the bytes are read.
   */
  public String parse2XmlString(){
    String rtn = null;
    try {
      ByteArrayOutputStream bao = new ByteArrayOutputStream();
      XmlSerializer xml = Xml.newSerializer();
      xml.setOutput(bao, "UTF-8");
      parse2Xml(xml);
      xml.endDocument();
      rtn = bao.toString();
      bao.close();
    } catch ( Exception e) {
      e.printStackTrace();
    }
    return rtn;
  }
}
