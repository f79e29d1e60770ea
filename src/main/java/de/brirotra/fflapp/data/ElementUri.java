/*
 * Builds a path from an ordered list of UriTags by joining them with "/". For example, the tags
 * "DataContainer" and "Einsaetze[2]" give "DataContainer/Einsaetze[2]". Tags are only appended,
 * either one at a time, as a list, or as all tags of another ElementUri.
 */
package de.brirotra.fflapp.data;

import java.util.ArrayList;
import java.util.List;

public class ElementUri {
	
	private List<UriTag> tagList;
	
	public ElementUri(){
		tagList = new ArrayList<UriTag>();
	}
	
	public ElementUri(UriTag singleTag){
		tagList = new ArrayList<UriTag>();
		tagList.add(singleTag);
	}
	
	@Override
	public String toString(){
		String uriValue = "";
		for(UriTag uriPart : tagList){
			// The first tag is written without a leading "/". While the text built so far is still
			// empty, each further tag is also treated as the first one.
			if(uriValue.length() == 0){
				uriValue = uriPart.toString();
			}else{
				uriValue = uriValue + "/" + uriPart.toString();
			}
		}
		return uriValue;
	}
	
	public void addTag(UriTag tag){
		tagList.add(tag);
	}
	
	public void addTagList(List<UriTag> uriPartList){
		tagList.addAll(uriPartList);
	}
	
	public void addElementUri(ElementUri uri){
		tagList.addAll(uri.tagList);
	}
}
