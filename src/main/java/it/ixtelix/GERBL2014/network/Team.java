package it.ixtelix.GERBL2014.network;

/**
 * One side of a match as the schedule gives it: the club, its goals, scorers and cards.
 */
public class Team {
	/**
	 * Goals and cards are kept as the schedule's text, for example "Mueller 10".
	 */
	private String code, cup, prediction, goals, yellowCards, redCards;
	private int score, number;

	/**
	 * Arguments land under other names: winner in cup, goNext in prediction, pos in number,
	 * scorers in goals.
	 */
	public Team(String id, int score, String winner, String goNext, int pos, String scorers,
			String yellowCards, String redCards)
	{
		this.code = id;
		this.score = score;
		this.cup = winner;
		this.prediction = goNext;
		this.number = pos;
		this.goals = scorers;
		this.yellowCards = yellowCards;
		this.redCards = redCards;
	}
	public String getCode()
	{
		return code;
	}
	public int getScore()
	{
		return score;
	}
	/**
	 * 1 for the home side, 2 for the away side.
	 */
	public int getNumber()
	{
		return number;
	}
	public String getGoals()
	{
		return goals;
	}
	public String getYellowCards()
	{
		return yellowCards;
	}
	public String getRedCards()
	{
		return redCards;
	}
	public String getCup()
	{
		return cup;
	}
	public String getPrediction()
	{
		return prediction;
	}
}
