/*
 * Orders strings case-insensitively by comparing their upper-case forms in the app's default
 * locale; CommentStore sorts its serialized rows with it before hashing.
 */
package it.ixtelix.GERBL2014.holder;

import it.ixtelix.GERBL2014.AppUtils;

import java.util.Comparator;

public class CommentComparator implements Comparator {

	final CommentStore store;
	
	public CommentComparator(CommentStore store) {
		this.store = store;
	}

	/**
	 * For example "abc" and "ABD" become "ABC" and "ABD", which gives a negative result.
	 */
	public int compareIgnoreCase(String strobj1, String strobj2) {
		strobj1 = strobj1.toUpperCase(AppUtils.getDefaultLocale());
		strobj2 = strobj2.toUpperCase(AppUtils.getDefaultLocale());

		return strobj1.compareTo(strobj2);
	}

	/**
	 * Both elements must be Strings, or the cast throws ClassCastException.
	 */
	public int compare(Object object1, Object object2) {
		return compareIgnoreCase((String) object1, (String) object2);
	}
}
