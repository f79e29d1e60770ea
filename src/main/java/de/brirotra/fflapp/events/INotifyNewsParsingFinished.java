/*
 * News loading callback: success passes the parsed NewsList plus delta and more flags, failure
 * passes the exception.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.elements.news.NewsList;

public interface INotifyNewsParsingFinished {

	public void notifyNewsSuccessfullLoaded(NewsList news, boolean delta, boolean more);
	
	public void notifyNewsLoadingFailed(Exception e);	
}
