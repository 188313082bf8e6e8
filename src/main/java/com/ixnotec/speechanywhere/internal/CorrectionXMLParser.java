package com.ixnotec.speechanywhere.internal;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a <corrections> document into CorrectionItem objects. The root's node, selectionstart and
 * selectionlength attributes go into fields of this parser instance, so each parse call overwrites
 * them.
 */
public class CorrectionXMLParser
{
  private static final String ITEM_TAG_ENABLED_ATTRIBUTE = "enabled";
  private static final String CORRECTIONS_TAG_NODE_ATTRIBUTE = "node";
  
  private static final String TEXT_TAG = "text";
  private static final String WRITTEN_FORM_TAG = "writtenform";
  private static final String ID_TAG = "id";
  private static final String CORRECTIONS_TAG_SELECTION_START_ATTRIBUTE = "selectionstart";
  private static final String CORRECTIONS_TAG_SELECTION_LENGTH_ATTRIBUTE = "selectionlength";
  private static final String ITEM_TAG_TYPE_ATTRIBUTE = "type";
  private static final String ITEM_TAG_SOURCE_ATTRIBUTE = "source";
  private static final String ITEM_TAG = "item";
  private static final String CORRECTIONS_TAG = "corrections";
  /**
   * A null namespace makes require and getAttributeValue match names that have no namespace.
   */
  private static final String _ns = null;

  public class CorrectionItem
  {
    public static final String CORRECTION_TYPE_ALTERNATIVE = "alternative";
    public static final String CORRECTION_TYPE_COMMAND = "command";
    
    public List<String> _writtenForms = new ArrayList<String>();
    public String _id;
    public String _text;
    public String _type;
    public String _source;
    public boolean _enabled;
  }
    
  // overall attributes for <corrections> node:
  private String _node;
  private int _selStart, _selLength;
  
  /**
   * Returns null, not an empty list, when parsing throws, including a root without numeric
   * selection attributes. An empty <corrections/> gives an empty list.
   */
  public List<CorrectionItem> parse(String xml)
  {
    try
    {
      XmlPullParser parser = Xml.newPullParser();
      
      parser.setInput(new StringReader(xml));
      // Moves past the XML declaration and whitespace onto the root start tag, which
      // readCorrections requires.
      parser.nextTag();
      return readCorrections(parser);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  private List<CorrectionItem> readCorrections(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    List<CorrectionItem> corrections = new ArrayList<CorrectionItem>();

    parser.require(XmlPullParser.START_TAG, _ns, CORRECTIONS_TAG);
    _node = parser.getAttributeValue(_ns, CORRECTIONS_TAG_NODE_ATTRIBUTE);
    // A missing attribute (null) or a non-number makes Integer.parseInt throw; parse catches it
    // and returns null.
    _selStart = Integer.parseInt(parser.getAttributeValue(_ns, CORRECTIONS_TAG_SELECTION_START_ATTRIBUTE));
    _selLength = Integer.parseInt(parser.getAttributeValue(_ns, CORRECTIONS_TAG_SELECTION_LENGTH_ATTRIBUTE));
    
    // Stops at the first END_TAG at this level, which is </corrections>, because readItem and skip
    // each consume a child's whole subtree.
    while (parser.next() != XmlPullParser.END_TAG)
    {
      if (parser.getEventType() != XmlPullParser.START_TAG)
        continue;
      
      String name = parser.getName();
            
      // extract "item" nodes and build a list:
      if (name.equalsIgnoreCase(ITEM_TAG))
        corrections.add(readItem(parser));
      else
        skip(parser);
    }
    
    parser.require(XmlPullParser.END_TAG, _ns, CORRECTIONS_TAG);
    return corrections;
  }

  
  private CorrectionItem readItem(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    CorrectionItem item = new CorrectionItem();
    
    parser.require(XmlPullParser.START_TAG, _ns, ITEM_TAG);
    item._type = parser.getAttributeValue(_ns, ITEM_TAG_TYPE_ATTRIBUTE);
    String enabledAttributeValue = parser.getAttributeValue(_ns, ITEM_TAG_ENABLED_ATTRIBUTE);
    // A missing or empty "enabled" means true; any value other than "true" (any case) means false.
    if (enabledAttributeValue != null && !enabledAttributeValue.isEmpty())
      item._enabled = Boolean.valueOf(enabledAttributeValue);
    else
      item._enabled = true;
    item._source = parser.getAttributeValue(_ns, ITEM_TAG_SOURCE_ATTRIBUTE);
    
    // Each <writtenform> is appended in document order; a repeated <id> or <text> keeps only the
    // last value.
    while (parser.next() != XmlPullParser.END_TAG)
    {
      if (parser.getEventType() != XmlPullParser.START_TAG)
        continue;
      
      String name = parser.getName();
            
      // child elements:
      if (name.equalsIgnoreCase(ID_TAG))
        item._id = readID(parser);
      else if (name.equalsIgnoreCase(TEXT_TAG))
        item._text = readItemText(parser);
      else if (name.equalsIgnoreCase(WRITTEN_FORM_TAG))
        item._writtenForms.add(readWrittenForm(parser));
      else
        skip(parser);
    }
    
    parser.require(XmlPullParser.END_TAG, _ns, ITEM_TAG);
    return item;
  }

  private String readID(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    parser.require(XmlPullParser.START_TAG, _ns, ID_TAG);
    String id = readText(parser);
    parser.require(XmlPullParser.END_TAG, _ns, ID_TAG);
    return id;
  }

  private String readItemText(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    parser.require(XmlPullParser.START_TAG, _ns, TEXT_TAG);
    String text = readText(parser);
    parser.require(XmlPullParser.END_TAG, _ns, TEXT_TAG);
    return text;
  }
  
  private String readWrittenForm(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    parser.require(XmlPullParser.START_TAG, _ns, WRITTEN_FORM_TAG);
    String writtenForm = readText(parser);
    parser.require(XmlPullParser.END_TAG, _ns, WRITTEN_FORM_TAG);
    return writtenForm;
  }
  
  // Reads the text content of the current element; empty if it has none.
  private String readText(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    String result = "";
    // For an empty element, next() already lands on the end tag. Otherwise nextTag moves past the
    // text onto it, so the caller's require(END_TAG) holds either way.
    if (parser.next() == XmlPullParser.TEXT)
    {
      result = parser.getText();
      parser.nextTag();
    }
    return result;
  }
  
  /**
   * Consumes the current element and its whole subtree, leaving the parser on its matching
   * END_TAG. depth counts open elements; for <a><b/></a> it goes 1, 2, 1, 0.
   */
  private void skip(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    if (parser.getEventType() != XmlPullParser.START_TAG)
      throw new IllegalStateException();
    int depth = 1;
    while (depth != 0)
    {
      switch (parser.next())
      {
        case XmlPullParser.END_TAG:
          depth--;
          break;
        case XmlPullParser.START_TAG:
          depth++;
          break;
      }
    }
  }
}
