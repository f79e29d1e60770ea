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
	
	/**
	 * Consistent with equals: tags equal ignoring case give the same hash.
	 */
	@Override
	public int hashCode(){
		return tagName.toLowerCase(java.util.Locale.ROOT).hashCode();
	}
	
	@Override
	public String toString(){
		return tagName;
	}
}
