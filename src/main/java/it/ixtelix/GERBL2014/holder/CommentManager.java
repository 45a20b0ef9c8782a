/*
 * Keeps app-wide static state: the round range and current round, total points, the schedule
 * loader and a lazily created CommentStore. The loader must be set with setDataLoader before
 * loadData is called, because loadData only delegates to it. getStore builds the store once and
 * then returns the same instance on later calls.
 */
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
	/**
	 * Starts at -1 and stays there until setTotalPoints is called.
	 */
	static Integer totalPoints = -1;
	public static ScheduleParser dataLoader = null;

	/**
	 * All three round numbers start at 1; firstRound has no setter here.
	 */
	public static int firstRound = 1;
	public static int lastRound = 1;
	public static int currentRound = 1;
	public static CommentStore store = null; 
	public static void setCurrentRound(int currentRound){
		CommentManager.currentRound = currentRound;
	}
	public static void setDataLoader(ScheduleParser dataLoader) {
		CommentManager.dataLoader = dataLoader;
	}

	public static ScheduleParser getDataLoader() {
		return dataLoader;
	}

	public static int getCurrentRound() {
		return currentRound;
	}

	public static int getFirstRound() {
		return firstRound;
	}
	public static void setLastRound(int lastRound) {
		CommentManager.lastRound = lastRound;
	}
	public static int getLastRound() {
		return lastRound;
	}
	public static void loadData(Context ctx) throws IOException,
			NoSuchAlgorithmException, ParseException,
			ParserConfigurationException, SAXException {
		dataLoader.load(ctx);
	}
	public static Integer getTotalPoints() {
		return totalPoints;
	}

	public static void setTotalPoints(Integer totalPoints) {
		CommentManager.totalPoints = totalPoints;
	}

	static HashMap cache = null;

	/**
	 * If loading throws, the store is dropped and null is returned, so the next call tries the
	 * load again from scratch.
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
