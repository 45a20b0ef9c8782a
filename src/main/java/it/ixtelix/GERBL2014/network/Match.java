/*
 * Plain holder for one match: id, code, date, venue, round, notes in several languages, a media
 * URL, live and open flags, and its teams keyed by number. Teams are added one at a time with
 * addEvent and read back in number order by getEvents.
 */
package it.ixtelix.GERBL2014.network;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Match {
	private String matchId,noteIt,note,noteFr,mediaUrl,noteEs,noteDe; 
	private boolean live, open;
	private Date date;
	/**
	 * Keyed by the team's number as a string, so adding a second team with the same number
	 * replaces the first.
	 */
	private HashMap events;
	private String venue;
	private String round;
	private String matchCode;
	
	public Match(String id, String code, Date date, String venue, String round, String note, String noteIt, String noteDe, String noteEs, String noteFr,String mediaUrl) 
	{
		this.matchId = id;
		this.matchCode = code;
		this.date = date;
		this.venue = venue;
		this.round = round;
		this.note = note;
		this.noteIt = noteIt;
		this.noteDe = noteDe;
		this.noteEs = noteEs;
		this.noteFr = noteFr;
		this.mediaUrl = mediaUrl;
		this.events = new HashMap();
	}
	/**
	 * Looks up numbers 1 to size in turn: with teams numbered 1 and 3, size is 2, so the result is
	 * team 1 then null, and team 3 is left out.
	 */
	public ArrayList<Team> getEvents() 
	{
		int max = events.size();
		ArrayList<Team> array = new ArrayList<Team>(max);
		for (int i=0; i<max; i++) 
		{
			array.add((Team)events.get(String.valueOf(i+1)));
		}
		return array;
	}
	public void setOpen(boolean open) 
	{
		this.open = open;
	}
	public void addEvent(Team t) 
	{
		events.put(String.valueOf(t.getNumber()), t);
	}
	public void setLive(boolean live) 
	{
		this.live = live;
	}
	public String getMatchId() 
	{
		return matchId;
	}
	public String getMatchCode() 
	{
		return matchCode;
	}
	public Date getDate() {
		return date;
	}
	public String getNote() 
	{
		return note;
	}
	public String getNoteIt() 
	{
		return noteIt;
	}
	public String getNoteDe() 
	{
		return noteDe;
	}
	public String getNoteEs() 
	{
		return noteEs;
	}
	public String getNoteFr() 
	{
		return noteFr;
	}
	public String getMediaUrl() 
	{
		return mediaUrl;
	}
	public boolean isOpen() 
	{
		return open;
	}
	public boolean isLive() 
	{
		return live;
	}
	
}
