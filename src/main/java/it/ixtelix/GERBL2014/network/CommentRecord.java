/*
 * Mutable holder of one prediction for a match: init or initWithoutDate fills it, the getters read
 * it back, and only the published flag can change afterwards, through setPublished.
 */
package it.ixtelix.GERBL2014.network;

import java.util.Date;

/**
 * A stored prediction: the goals of each side and, as comment, the winner choice ("", "1" or "2").
 */
public class CommentRecord {
	private String matchId, comment;
	private Date timestamp;
	private int homeScore, awayScore;
	private boolean published;

	/**
	 * Must run before any getter, since a record made with the no-argument constructor holds nulls
	 * and zeros; values are stored as given, with no range check.
	 */
	public void init(String matchId, Date timestamp, int homeScore, int awayScore, String comment,
			boolean published)
	{
		this.matchId = matchId;
		this.timestamp = timestamp;
		this.homeScore = homeScore;
		this.awayScore = awayScore;
		this.comment = comment;
		this.published = published;
	}
	public void initWithoutDate(String matchId, int homeScore, int awayScore, String comment,
			boolean published)
	{
		init(matchId, new Date(), homeScore, awayScore, comment, published);
	}
	public String getMatchId()
	{
		return matchId;
	}
	public Date getTimestamp()
	{
		return timestamp;
	}
	public int getHomeScore()
	{
		return homeScore;
	}
	public int getAwayScore()
	{
		return awayScore;
	}
	public String getComment()
	{
		return comment;
	}
	public boolean isPublished()
	{
		return published;
	}
	public void setPublished(boolean published)
	{
		this.published = published;
	}
}
