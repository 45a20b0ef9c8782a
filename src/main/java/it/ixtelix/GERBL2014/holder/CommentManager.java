package it.ixtelix.GERBL2014.holder;

import android.content.Context;

import it.ixtelix.GERBL2014.network.ScheduleParser;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CommentManager {
	static Integer selectedId = -1;
	public static ScheduleParser dataLoader = null;

	public static int interval = 1;
	public static int limit = 1;
	public static int mode = 1;
	public static CommentStore store = null; 
	public static void setMode(int mode){
		CommentManager.mode = mode;
	}
	public static void setDataLoader(ScheduleParser dataLoader) {
		CommentManager.dataLoader = dataLoader;
	}

	public static ScheduleParser getDataLoader() {
		return dataLoader;
	}

	public static void setModeRaw(int mode) {
		CommentManager.mode = mode;
	}

	public static int getMode() {
		return mode;
	}

	public static int getInterval() {
		return interval;
	}
	public static void setLimit(int limit) {
		CommentManager.limit = limit;
	}
	public static int getLimit() {
		return limit;
	}
	public static void loadData(Context ctx) throws IOException,
			NoSuchAlgorithmException, ParseException,
			ParserConfigurationException, SAXException {
		// dataLoader must be set with setDataLoader first, since it starts as null.
		dataLoader.load(ctx);
	}
	public static Integer getSelectedId() {
		return selectedId;
	}

	public static void setSelectedId(Integer selectedId) {
		CommentManager.selectedId = selectedId;
	}

	static HashMap cache = null;

	/**
	 * Loaded lazily once. If load throws, null is returned and the load is tried again on the next
	 * call.
	 */
	public static CommentStore getStore(Context ctx) {
		if (store == null) {
			store = new CommentStore();
			try {
				store.load(ctx);
			} catch (Exception e) {
				store = null;
			}
		}
		return store;
	}
}
