package de.brirotra.fflapp.data;

public class UriTag {
	private String tagName;
	
	public UriTag(String value){
		tagName = value;
	}

	/**
	 * Tag names compare ignoring case, like the keyword lookups in DataContainer.
	 */
	@Override
	public boolean equals(Object o){
		if(o instanceof UriTag){
			return ((UriTag) o).tagName.equalsIgnoreCase(tagName);
		}else{
			return false;
		}
	}
	
	@Override
	public String toString(){
		return tagName;
	}
}
