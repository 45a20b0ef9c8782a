/*
 * Groups matches and standings under a name. Matches are keyed by id and returned in sorted id
 * order; standings are keyed by rank and returned by rank from 1 up.
 */
package it.ixtelix.GERBL2014.network;

import it.ixtelix.GERBL2014.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MatchGroup {
	private String name;
	private HashMap teams;
	private HashMap matches ;

	public MatchGroup(String name)
	{
		this.name = name;
		this.teams = new HashMap();
		this.matches = new HashMap();
	}
	public String getName()
	{
		return name;
	}
	/**
	 * Sorts ids as strings, so "10" comes before "9". It then keeps the matches whose round,
	 * parsed by AppUtils.parseTenthsValue from the id suffix starting at '_', equals
	 * selectedRound; an id with no '_' makes substring(-1) throw.
	 */
	public ArrayList getMatchesByRound(int selectedRound) {
		int max = matches.size();
		ArrayList gameList = new ArrayList(max);
		List keys = new ArrayList(matches.keySet());
		Collections.sort(keys);
		
		for (int i=0; i<max; i++) 
		{
			String key = (String)keys.get(i);
            int round = AppUtils.parseTenthsValue(key.substring(key.indexOf('_')));
            if (selectedRound==round) gameList.add(matches.get(key));
		}
		return gameList;
	}
	public void addMatch(Match m) 
	{
		matches.put(m.getMatchId(), m);
	}
	/**
	 * A second standing with the same rank replaces the first.
	 */
	public void addTeam(Standing t)
	{
		teams.put(String.valueOf(t.getRank()), t);
	}
	/**
	 * Ranks must run from 1 to n without gaps; a gap gives null entries here and a
	 * NullPointerException in getTeamNames.
	 */
	public ArrayList getTeams()
	{
		int max = teams.size();
		ArrayList teamList = new ArrayList(max);
		for (int i=0; i<max; i++) 
		{
			Standing t = (Standing)teams.get(String.valueOf(i+1)); 
			teamList.add(t);
		}
		return teamList;
	}
	/**
	 * Same sorted-id order as getMatchesByRound, without filtering by round.
	 */
	public ArrayList getMatches() {
		int max = matches.size();
		ArrayList gameList = new ArrayList(max);
		List keys = new ArrayList(matches.keySet());
		Collections.sort(keys);
		
		for (int i=0; i<max; i++) 
		{
			Match m = (Match)matches.get(keys.get(i)); 
			gameList.add(m);
		}
		return gameList;
	}
	/**
	 * Returns team codes in alphabetical order, not in rank order.
	 */
	public ArrayList getTeamNames() 
	{
		int max = teams.size();
		ArrayList teamList = new ArrayList(max);
		for (int i=0; i<max; i++) 
		{
			Standing t = (Standing)teams.get(""+(i+1)); 
			teamList.add(t.getTeamCode());
		}		
		Collections.sort(teamList);
		return teamList;
	}
}
