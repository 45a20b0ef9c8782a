/*
 * Row of the standings, built in one step by the constructor and read through getters; its fields
 * cannot change after construction.
 */
package it.ixtelix.GERBL2014.network;

/**
 * A club's row of the standings.
 */
public class Standing {
	private String teamCode;
	private int played, won, drawn, lost, goalsFor, goalsAgainst, rank;

	public Standing(String teamCode, int played, int won, int drawn, int lost, int goalsFor,
			int goalsAgainst, int position, int penalties)
	{
		this.teamCode = teamCode;
		this.played = played;
		this.won = won;
		this.drawn = drawn;
		this.lost = lost;
		this.goalsFor = goalsFor;
		this.goalsAgainst = goalsAgainst;
		// The position argument becomes the rank that getRank returns; no points total is stored
		// here.
		this.rank = position;
	}
	public String getTeamCode()
	{
		return teamCode;
	}
	public int getPlayed()
	{
		return played;
	}
	public int getWon()
	{
		return won;
	}
	public int getDrawn()
	{
		return drawn;
	}
	public int getLost()
	{
		return lost;
	}
	public int getGoalsFor()
	{
		return goalsFor;
	}
	public int getGoalsAgainst()
	{
		return goalsAgainst;
	}
	public int getRank()
	{
		return rank;
	}
}
