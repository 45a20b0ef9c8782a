/*
 * Loads the stats for one match and turns them into a TeamStats stored in resultsByMatch under the
 * match id. loadResults starts a MatchFetchTask and sleeps in 0.2 second steps until the task's
 * running flag clears or the timeout passes. It then parses the XML through a DOM Document and
 * hands the first element named "Match" plus the id to parseMatch. parseMatch reads the
 * final-result counts, the number of predictions and every Result count, and keeps the five
 * results with the highest counts.
 */
package it.ixtelix.GERBL2014.network;

import it.ixtelix.GERBL2014.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.NavigableSet;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MatchXmlParser extends DefaultHandler {
	/**
	 * The map is replaced on each loadResults, so it holds at most the one match parsed last, or
	 * nothing if no response arrived.
	 */
	private HashMap resultsByMatch;
	private Match match;

	private void parseMatch(Node node)
		{
		NodeList childRoot = node.getChildNodes();
		// Strips the five-character "Match" prefix, so "Match12" gives "12".
		String matchId = node.getNodeName().substring(5);
		TreeMap orderMap = new TreeMap();
		int numPredictions = 0;
		
		String fr1 = "";
		String fr2 = "";
		String fr3 = "";
		String fr4 = "";
		String fr5 = "";
		int num1 = 0;
		int num2 = 0;
		int num3 = 0;
		int num4 = 0;
		int num5 = 0;
		int res1 = 0;
		int res2 = 0;
		int resX = 0;
		for(int i=0; i<childRoot.getLength(); i++)
			{
			Node currChild = childRoot.item(i);
			String cur = currChild.getNodeName();
			String text = textOf(currChild);
			if (cur.startsWith("FinalResult"))
				{
				// "FinalResult" is 11 characters long, and the suffix 1, 2 or X picks the counter;
				// any other suffix is ignored.
				String res = cur.substring(11);
				if (res.equals("1"))
					{
					res1 = Integer.parseInt(textOf(currChild));
					}
				else if (res.equals("2"))
					{
					res2 = Integer.parseInt(textOf(currChild));
					}
				else if (res.equals("X"))
					{
					resX = Integer.parseInt(textOf(currChild));
					}
				}
			else if (cur.equals("NumberOfPredictions"))
				{
				numPredictions = Integer.parseInt(textOf(currChild));
				}
			else if (cur.startsWith("Result"))
				{
				String result = cur.substring(6);
				// Keyed by count; results with the same count share a list, in the answer's order.
				Integer count = Integer.valueOf(textOf(currChild));
				if (!orderMap.containsKey(count)) orderMap.put(count, new ArrayList());
				((ArrayList)orderMap.get(count)).add(result);
				}
			}
		// keep the five most frequent results, highest count first
		int idx = 0;
		for (Integer key : (NavigableSet<Integer>)orderMap.descendingKeySet())
			for (Object entry : (ArrayList)orderMap.get(key))
			{
			String result = (String)entry;
			idx++;
			// Example: counts {9: [B, C], 5: [A], 2: [D]} fill the slots B/9, C/9, A/5 and D/2,
			// slot five keeps "" and 0, and any result past the fifth is dropped.
			switch (idx)
				{
				case 1:
					{
					num1 = key;
					fr1 = result;
					break;
					}
				case 2:
					{
					num2 = key;
					fr2 = result;
					break;
					}
				case 3:
					{
					num3 = key;
					fr3 = result;
					break;
					}	
				case 4:
					{
					num4 = key;
					fr4 = result;
					break;
					}	
				case 5:
					{
					num5 = key;
					fr5 = result;
					break;
					}					
				}
			}
		TeamStats ts = new TeamStats(matchId, res1, res2, resX, numPredictions,
										  fr1, num1, 
										  fr2, num2, 
										  fr3, num3,
										  fr4, num4,
										  fr5, num5);
		resultsByMatch.put(matchId, ts);
		}

	private String textOf(Node node)
		{
		// An empty element, or the whitespace between elements, gives its own text.
		return node.getTextContent();
		}

	/**
	 * Polls every 0.2 seconds and gives up after the timeout in seconds, then parses
	 * whatever response is present.
	 */
	public void loadResults() throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		
		resultsByMatch = new HashMap();

		MatchFetchTask task = new MatchFetchTask();
		if (match != null) {
			task.setMatchId(match.getMatchId());
		}
		// The flag is set before execute so the loop below does not see false before the
		// background fetch starts. Since fetch clears the flag itself on the worker thread, the
		// loop ends without waiting for onPostExecute.
		task.setRunning(true);
		task.execute(new String[0]);
		long now = System.currentTimeMillis();
		while (task.isRunning()) {
			Thread.sleep(200); // 0.2 second
			long go = System.currentTimeMillis() - now;
			// The check runs only after each sleep, so the wait can overrun the timeout by up to
			// 0.2 seconds.
			if (go > (1000*AppUtils.getTimeoutSeconds())) {
				task.setRunning(false);
			}
		}
		if (task.getResponse() != null) {
			Document doc = AppUtils.parseXmlDocument(task.getResponse());
			NodeList root = doc.getElementsByTagName("Match" + task.getMatchId());
			parseMatch(root.item(0));
		}
	}

	public void loadResultsFor(Match match) throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		this.match = match;
		loadResults();
	}
	public HashMap getResultsByMatch()
		{
		return resultsByMatch;
		}
}
