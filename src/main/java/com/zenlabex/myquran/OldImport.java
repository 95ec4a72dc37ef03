/*
 * Runs a one-time move of older reading data into UserDefault.xml in the app's cache directory.
 * importFromOld checks the "isFinishImport" flag in MQ_SETTING, runs importLastRead, then sets the
 * flag whatever the result, so the move is not tried again. importLastRead acts only when
 * MQ_CHECK_POINT holds a positive "totalread". It opens or creates the XML, raises or adds
 * <totalread>, and merges or adds <bookmark> through updateBookmark or createNewBookmark. It then
 * rewrites the file. Bookmarks come from the "bookmarks" string in MQ_BOOKMARKS, split by
 * parseBookmarks.
 */
package com.zenlabex.myquran;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OldImport 
{
	public static final String PREF_NAME = "MQ_BOOKMARKS";
	
	public static void importFromOld(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("MQ_SETTING", Context.MODE_PRIVATE); 
		// True when the key is absent or stored false, the same as !getBoolean("isFinishImport",
		// false).
		if(!settings.contains("isFinishImport") || (settings.contains("isFinishImport") && !settings.getBoolean("isFinishImport", false)))
		{
			importLastRead(context); 
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isFinishImport", true);
			editor.commit();
		}
	}
	
	public static boolean importLastRead(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("MQ_CHECK_POINT", Context.MODE_PRIVATE); 
		int totalread = 0;
		
		// A missing key leaves 0. Then nothing is imported, bookmarks included.
		if(settings.contains("totalread"))
			totalread = settings.getInt("totalread", 0);
		
		if(totalread > 0)
		{
			//load from sharedpreference and save to xml.
			//	<totalread> and <bookmark>
			//make sure value of <totalread> is greater than the value already saved in xml before import
			boolean isTotalFound = false;
			boolean isBookMarkFound = false;
			
			String path;
			
			try {
				path = context.getFilesDir().getAbsolutePath();
				// replaceAll treats "files" as a regex and replaces every occurrence in the path.
				// For example, /data/data/<pkg>/files becomes /data/data/<pkg>/cache/.
				path = path.replaceAll("files", "cache/");
				File file = new File(path+"UserDefault.xml");

				// A missing file is seeded with an empty root element so the parse below succeeds.
				if(!file.exists()){
					String defaultString = "<?xml version=\"1.0\" encoding=\"utf-8\"?><userDefaultRoot></userDefaultRoot>";
					Log.w("11111", "CREATING NEW FILE");
					FileWriter fileW = new FileWriter(file);
					BufferedWriter out = new BufferedWriter(fileW);
					out.write(defaultString);
					out.close();
				}
				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder;
				builder = factory.newDocumentBuilder();

				Document doc = builder.parse(file);

				// The document's first child is used as the root; for the seeded file this is
				// <userDefaultRoot>.
				Node root = doc.getFirstChild();

				NodeList list = root.getChildNodes();

				// Only direct children of the root are scanned.
				for(int i = 0; i<list.getLength(); i++){
					Node node = list.item(i);
					if("totalread".equals(node.getNodeName()))
					{
						isTotalFound = true;
						String totalReadString = node.getTextContent();
						try{
							int totalReadInXML = Integer.parseInt(totalReadString);
							//make sure value of <totalread> is greater than the value already saved in xml before import
							if(totalread > totalReadInXML)
								node.setTextContent(""+totalread);
						}catch(NumberFormatException e){
							
						}
					}
					
					if("bookmark".equals(node.getNodeName()))
					{
						isBookMarkFound = true;
						// Merges the old bookmarks into the text of this existing element.
						updateBookmark(node, context);
					}
				}
				
				if(!isTotalFound){
					Element elem = doc.createElement("totalread");
					elem.appendChild(doc.createTextNode(""+totalread));
					root.appendChild(elem);
				}
				
				// null when no old bookmarks exist, and then no element is added.
				String newBookmark = isBookMarkFound ? null : createNewBookmark(context);
				if(newBookmark != null){
					Element elem = doc.createElement("bookmark");
					elem.appendChild(doc.createTextNode(newBookmark));
					root.appendChild(elem);
				}
				
				//UPDATING FILE...
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(file);
				// The default transformer writes the whole document back over the file.
				transformer.transform(source, result);
				// Returns false here as well, so the result does not tell success from failure.
				return false;
			} catch (IOException e) {
			    e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
		return false;
	} 
	
	/**
	 * Puts the old preference bookmarks first and appends the entries already in the node's JSON,
	 * then replaces the node text with the combined {"bookmark": [...]} text. Duplicates are kept.
	 * If the node text is not valid JSON, the error is printed and the node is overwritten with
	 * the old bookmarks only. With no old bookmarks the node is untouched.
	 */
	public static void updateBookmark(Node node, Context context){
		ArrayList<BookmarkEntity> newBookmarks = new ArrayList<BookmarkEntity>();

    	SharedPreferences bookmarkSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    	if(bookmarkSettings.contains("bookmarks"))
    	{
    		String bookmarkSetting = bookmarkSettings.getString("bookmarks", "");
    		
    		if(bookmarkSetting.length() > 0)
    		{
    			newBookmarks = parseBookmarks(bookmarkSetting);
    		}
    	}
    	
    	if(newBookmarks.size() > 0)
    	{
    		String oldBookmark = node.getTextContent();
    		
			JSONObject jsonObj;
			JSONArray jBookmarks;
			try {
				jsonObj = new JSONObject(oldBookmark);

				jBookmarks = jsonObj.getJSONArray("bookmark");

				for(int i=0;i<jBookmarks.length();i++)
				{
					JSONObject jBookmark = jBookmarks.getJSONObject(i);

					BookmarkEntity bookmark = new BookmarkEntity(jBookmark);
					newBookmarks.add(bookmark);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String jsonfile = "{ \"bookmark\": [";

			for(int i=0;i<newBookmarks.size();i++){
				BookmarkEntity bookmarkEntity = newBookmarks.get(i);
				jsonfile += bookmarkEntity.toString();
				if(i < newBookmarks.size()-1)
					jsonfile += ",";
			}
			jsonfile += " ] }";
    		
    		
    		node.setTextContent(jsonfile);
    	}
    }
	
	/**
	 * Builds the same {"bookmark": [...]} shape as updateBookmark from the old bookmarks alone,
	 * and returns null when there are none.
	 */
	public static String createNewBookmark(Context context){
		ArrayList<BookmarkEntity> newBookmarks = new ArrayList<BookmarkEntity>();

    	SharedPreferences bookmarkSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    	if(bookmarkSettings.contains("bookmarks"))
    	{
    		String bookmarkSetting = bookmarkSettings.getString("bookmarks", "");
    		
    		if(bookmarkSetting.length() > 0)
    		{
    			newBookmarks = parseBookmarks(bookmarkSetting);
    		}
    	}
    	
    	String jsonfile = null;
    	if(newBookmarks.size() > 0)
    	{
			jsonfile = "{ \"bookmark\": [";
			for(int i=0;i<newBookmarks.size();i++){
				BookmarkEntity bookmarkEntity = newBookmarks.get(i);
				jsonfile += bookmarkEntity.toString();
				if(i < newBookmarks.size()-1)
					jsonfile += ",";
			}
			jsonfile += " ] }";
    	}
		return jsonfile;
    }
	
	/**
	 * Splits on "A" into records and each record on commas, then builds an entry from the first
	 * two integers with the first raised by 1. For example, "3,7A10,2" gives (4,7) and (11,2). A
	 * record with fewer than two parts is skipped. A non-numeric part throws NumberFormatException
	 * to the caller.
	 */
	public static ArrayList<BookmarkEntity> parseBookmarks(String bookmarkSetting){
		ArrayList<BookmarkEntity> bookmarks = new ArrayList<BookmarkEntity>();
		String[] split = bookmarkSetting.split("A");
		
		System.out.println("split.length : "+split.length);
		
		for(int i=0;i<split.length;i++)
		{
			String[] astrPiece = split[i].split(",");
			if(astrPiece.length >= 2)
			{
				BookmarkEntity temp = new BookmarkEntity((Integer.parseInt(astrPiece[0]) + 1), Integer.parseInt(astrPiece[1]));
				bookmarks.add(temp);
			}
		}
		return (bookmarks);
	}
}
