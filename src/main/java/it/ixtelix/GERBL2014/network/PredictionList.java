/*
 * Downloads the flags XML, for one match or for all, while being constructed, and keeps the text
 * of every root child whose name starts with "partita". isPredicted builds a code for a match from
 * its group flag and team codes, encodes it with MatchIdCoder, hashes it to uppercase SHA-1 hex
 * and looks that up in the list. Construction blocks the calling thread until the fetch finishes.
 */
package it.ixtelix.GERBL2014.network;

import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.Hashing;
import it.ixtelix.GERBL2014.MatchIdCoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PredictionList {
    Match match;
    ArrayList matches = null;

    public PredictionList() throws IOException, InterruptedException, ExecutionException, TimeoutException, ParserConfigurationException, SAXException {
        load(null);
    }

    public PredictionList(Match match) throws IOException, InterruptedException, ExecutionException, TimeoutException, ParserConfigurationException, SAXException {
        load(match);
    }

    private void collectMatches(Node recordsNode) {
        NodeList nl = recordsNode.getChildNodes();
        for (int recIdx = 0; recIdx < nl.getLength(); recIdx++) {
            Node recNode = nl.item(recIdx);
            // Other children, including whitespace text between elements, are skipped.
            if (recNode.getNodeName().startsWith("partita")) {
                String id = recNode.getTextContent();
                matches.add(id);
            }
        }
    }

    /**
     * Blocks the calling thread until the fetch completes or the timeout in seconds runs
     * out, which throws TimeoutException.
     */
    private void load(Match match) throws IOException, InterruptedException, ExecutionException, TimeoutException, ParserConfigurationException, SAXException {
        this.match = match;
        matches = new ArrayList();

        HttpFetchTask task = new HttpFetchTask();
        if (this.match != null) {
            task.matchId = this.match.getMatchId();
        }
        task.execute(new String[0]);
        String taskResponse = null;
        taskResponse = (String) task.get((int) AppUtils.getTimeoutSeconds(), TimeUnit.SECONDS);
        // A result other than "OK" is the fetch's error message, so the list stays empty and
        // isPredicted returns false for every match.
        if (taskResponse != null && taskResponse.equals("OK")) {
            Document doc = AppUtils.parseXmlDocument(task.getResponse());
            NodeList root = doc.getElementsByTagName("root");
            collectMatches(root.item(0));
        }
    }

    public boolean isPredicted(Match match) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The code is "OPE", then "1" for group F or "0" otherwise, then the codes of the first
        // two events, which must be Team instances.
        String tmpfc = "OPE" + (AppUtils.getGroupCode(match.getMatchId()).equals("F")?"1":"0") + ((Team) match.getEvents().get(0)).getCode() + ((Team) match.getEvents().get(1)).getCode();
        tmpfc = (new MatchIdCoder(tmpfc)).encode();
        // The hash is uppercased with the app's default locale so its hex letters compare exactly
        // against the stored entries.
        tmpfc = Hashing.sha1Hex(tmpfc.getBytes("UTF-8")).toUpperCase(AppUtils.getDefaultLocale());
        // This is a linear search by equals over the collected strings.
        return matches.indexOf(tmpfc) != -1;
    }
}
