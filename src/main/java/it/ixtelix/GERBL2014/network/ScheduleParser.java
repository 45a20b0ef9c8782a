/*
 * Reads the cached schedule XML file, checks it against the SHA-512 value embedded in its own hash
 * element, and builds lookup tables of groups, standings and matches. The constructor calls load,
 * which hashes the text and, on a match, walks the root element: group lists go through readGroups
 * and readGroup, final elements through readMatch, and settings and news elements set the game
 * flag and the news texts. Group and final matches both land in matchesByDate under a sortable
 * key, which the list getters sort to get chronological order. readTeams also updates the shared
 * CommentManager round counters as it goes. The getters need at least one successful load first,
 * because until then every map is null.
 */
package it.ixtelix.GERBL2014.network;

import android.content.Context;

import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.Hashing;
import it.ixtelix.GERBL2014.holder.CommentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser xml del calendario
 */
public class ScheduleParser extends DefaultHandler {

    /**
     * Raw map from group name to MatchGroup, filled by readGroups, so getGroup has to cast.
     */
    private HashMap groups;
    /**
     * Holds only matches read by readMatch, keyed by their Id attribute. Group matches never reach
     * this map, so findMatch finds those through their group instead.
     */
    private HashMap<String, Match> matchesById;
    /**
     * Every parsed match, keyed by its date as yyyyMMddHHmmss followed by its id. The 14
     * fixed-width digits make a plain string sort chronological, with ties ordered by id.
     */
    private HashMap<String, Match> matchesByDate;
    /**
     * This and the next three maps hold final matches whose id starts with O, Q, S or Z, using the
     * same date-plus-id key. Only readMatch fills them.
     */
    private HashMap<String, Match> oMatches;
    private HashMap<String, Match> qMatches;
    private HashMap<String, Match> sMatches;
    private HashMap<String, Match> zMatches;
    /**
     * News texts keyed per language, filled by readNews.
     */
    private HashMap news;
    /**
     * Group Id attributes in document order. Duplicates are kept here, while groups keeps only the
     * last group under each name.
     */
    private ArrayList groupIds;
    /**
     * Stays false unless readSettings finds a giocoAbilitato element whose Value is exactly "S".
     */
    boolean gameEnabled;

    /**
     * A wrong embedded hash does not throw here. It leaves the object with null maps, while IO and
     * XML errors propagate out of the constructor.
     */
    public ScheduleParser(Context context) throws
    IOException, NoSuchAlgorithmException, ParseException,
    ParserConfigurationException, SAXException {super();load(context);}

    /**
     * Returns 0 both for a missing attribute and for text that is not an integer, so the caller
     * cannot tell those cases from a real 0. For example, Pos="3" gives 3, while Pos="" or Pos="x"
     * gives 0.
     */
    private Integer readIntegerAttribute(Node thisNode, String attrName) {

        Node attrNode = thisNode.getAttributes().getNamedItem(attrName);
        Integer output = 0;

        if (attrNode == null)
            output = 0;
        else {
            output = new Integer(0);
            try {
                output = Integer.parseInt(attrNode.getNodeValue());
            } catch (Exception exception) {}
        }
        return output;
    }

    /**
     * Adds one Team event per squadraP child, in document order. That makes events 0 and 1 the
     * first two listed teams, which is the order getLastMatchId and getMatchesForTeam rely on.
     */
    private void readTeams(Node matchNode, Match match) {

        Node node;

        NodeList nl = matchNode.getChildNodes();
        int nodeCount = nl.getLength();

        for (int i = 0; i < nodeCount; i++) {
            
            node = nl.item(i);
            if (node.getNodeName().equals("squadraP")) {

                String teamid = readStringAttribute(node, "Id");
                int score = readIntegerAttribute(node, "GolF");
                String motd = readStringAttribute(node, "Winner");
                String progress = readStringAttribute(node, "goNext");
                int position = readIntegerAttribute(node, "Pos");
                String assister = readStringAttribute(node, "Marcatori");
                String yellowcards = readStringAttribute(node, "YC");
                String redcards = readStringAttribute(node, "RC");

                String notes = "" + match.getNote()
                                 + match.getNoteIt()
                                 + match.getNoteDe()
                                 + match.getNoteFr()
                                 + match.getNoteEs()
                        ;

                Team team = new Team(teamid, score, motd, progress, position, assister, yellowcards, redcards);
                match.addEvent(team);

                // Each team updates the shared CommentManager counters from the round in the match
                // id. The current round only advances for rounds that are not the unplayed marker
                // (score 999 with no notes), and the last round tracks the highest round seen.
                int round = AppUtils.parseTenthsValue(match.getMatchId());
                // When the round is below CommentManager's first round, the current round drops to
                // it even for an unplayed match. For example, with first round 3 a round-1 team
                // sets current to 1, and a later played round-2 team raises it to 2 through the
                // check below.
                if (round < CommentManager.getFirstRound())
                    CommentManager.setCurrentRound(round);
                // The notes are empty only when every note is empty, which combined with score 999
                // marks a placeholder result.
                if (!(score == 999 && notes.equals(""))) {
                    if (round > CommentManager.getCurrentRound())
                        CommentManager.setCurrentRound(round);
                }

                if (round > CommentManager.getLastRound())
                    CommentManager.setLastRound(round);

            }

        }

    }

    /**
     * A missing attribute yields "", so callers can call equals on the result without a null
     * check.
     */
    private String readStringAttribute(Node thisNode, String attrName) {

        Node attrNode = thisNode.getAttributes().getNamedItem(attrName);
        String output = "";

        if (attrNode == null)
            output = "";
        else
            output = attrNode.getNodeValue();
        return output;
    }

    /**
     * Handles only the direct children of root, by element name, and ignores any other name. A
     * repeated element is processed again, so a second news element overwrites the same keys.
     */
    private void readRoot(Node node) throws ParseException {

        NodeList nl = node.getChildNodes();
        int nodeCount = nl.getLength();

        for (int i = 0; i < nodeCount; i++) {
            
            // The child list is already held in nl, so overwriting the parameter does not disturb
            // the loop.
            node = nl.item(i);
            if (node.getNodeName().equals("gironi")) {

                readGroups(node);
                continue;
            }
            if (node.getNodeName().equals("finale")) {

                readMatch(node);
                continue;
            }
            if (node.getNodeName().equals("settings")) {

                readSettings(node);
                continue;
            }
            if (node.getNodeName().equals("news")) {

                readNews(node);
            }
        }
    }

    /**
     * Each girone child becomes a MatchGroup stored by its name, and its Id is appended to
     * groupIds.
     */
    private void readGroups(Node node) throws ParseException {
        Node group;
        String Name;
        NodeList nl = node.getChildNodes();
        int nodeCount = nl.getLength();
        for (int i = 0; i < nodeCount; i++) {
            group = nl.item(i);
            if (group.getNodeName().equals("girone")) {
                MatchGroup Group = readGroup(group);
                groups.put(Group.getName(), Group);
                Name = readStringAttribute(group, "Id");
                groupIds.add(Name);
            }
        }
    }

    /**
     * Turns squadra children into standings and partita children into matches. Group matches go
     * into the group and matchesByDate but not into matchesById.
     */
    private MatchGroup readGroup(Node node) throws ParseException {

        MatchGroup group;
        String name, input;
        name = readStringAttribute(node, "Id");
        if (name != null) {
            group = new MatchGroup(name);
            
            Node nod;

            NodeList nl = node.getChildNodes();
            int nodeCount = nl.getLength();

            for (int j = 0; j < nodeCount; j++) {
                
                nod = nl.item(j);
                if (nod.getNodeName().equals("squadra")) {

                    String teamName;
                    int played, won, drew, lost, goalsFor, goalsAgainst, position,
                        penalties;
                    teamName = readStringAttribute(nod, "Id");
                    played = readIntegerAttribute(nod, "Giocate");
                    won = readIntegerAttribute(nod, "Vinte");
                    drew = readIntegerAttribute(nod, "Nulle");
                    lost = readIntegerAttribute(nod, "Perse");
                    goalsFor = readIntegerAttribute(nod, "GolF");
                    goalsAgainst = readIntegerAttribute(nod, "GolS");
                    position = readIntegerAttribute(nod, "Pos");
                    penalties = readIntegerAttribute(nod, "Pen");
                    Standing standing = new Standing(teamName, played, won, drew, lost, goalsFor,
                                       goalsAgainst, position, penalties);
                    group.addTeam(standing);
                }
                if (nod.getNodeName().equals("partita")) {

                    String location, referee, matchId, awayMatchId;
                    String Note, NoteIt, NoteDe, NoteEs, NoteFr;
                    Date date;
                    SimpleDateFormat df;
                    matchId = readStringAttribute(nod, "Id");
                    awayMatchId = readStringAttribute(nod, "IdAR");
                    input = readStringAttribute(nod, "Data");
                    // Data must match "yyyy-MM-dd HH:mm:ss z". An empty or malformed value throws
                    // ParseException, which aborts the whole load and leaves the freshly created
                    // maps partly filled.
                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", AppUtils.getDefaultLocale());
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    date = df.parse(input);
                    location = readStringAttribute(nod, "Stadio");
                    referee = readStringAttribute(nod, "Arbitro");
                    Note = readStringAttribute(nod, "Note");
                    NoteIt = readStringAttribute(nod, "NoteIt");
                    NoteDe = readStringAttribute(nod, "NoteDe");
                    NoteEs = readStringAttribute(nod, "NoteEs");
                    NoteFr = readStringAttribute(nod, "NoteFr");
                    String media = readStringAttribute(nod, "Media");
                    Match match = new Match(matchId, awayMatchId, date, location, referee,
                            Note, NoteIt, NoteDe, NoteEs, NoteFr, media);
                    readTeams(nod, match);
                    group.addMatch(match);

                    // The key formatter does not set GMT, so it uses the device's default time
                    // zone. All keys share that zone, so their relative order is kept.
                    String DateSort = new SimpleDateFormat("yyyyMMddHHmmss", AppUtils.getDefaultLocale()).format(match.getDate());
                    matchesByDate.put(DateSort + match.getMatchId(), match);
                }
            }
            return group;
        }
        return null;
    }

    /**
     * Stops at the first giocoAbilitato element. Any other Value, including a missing one or a
     * lowercase "s", disables the game.
     */
    private void readSettings(Node node) {
        Node node0;
        NodeList nl = node.getChildNodes();
        int nodeCount = nl.getLength();
        for (int i = 0; i < nodeCount; i++) {
            node0 = nl.item(i);
            if (node0.getNodeName().equals("giocoAbilitato")) {
                String input = readStringAttribute(node0, "Value");
                if (input.equals("S"))
                    gameEnabled = true;
                else
                    gameEnabled = false;
                break;
            }
        }
    }

    /**
     * Stores five language texts as soon as the first newsMessage child is seen, then stops. A
     * missing attribute is stored as "".
     */
    private void readNews(Node node) {
        Node node0;
        NodeList nl = node.getChildNodes();
        int nodeCount = nl.getLength();
        for (int i = 0; i < nodeCount; i++) {
            node0 = nl.item(i);
            if (node0.getNodeName().equals("newsMessage")) {
                String input = readStringAttribute(node, "Text");
                news.put("Texr", input);
                input = readStringAttribute(node, "TextIt");
                news.put("TextIt", input);
                input = readStringAttribute(node, "TextDe");
                news.put("TextDe", input);
                input = readStringAttribute(node, "TextFr");
                news.put("TextFr", input);
                input = readStringAttribute(node, "TextEs");
                news.put("TextEs", input);
                break;
            }
        }
    }

    /**
     * Returns null for an unknown group name.
     */
    public MatchGroup getGroup(String name) {
        return (MatchGroup) groups.get(name);
    }

    /**
     * Returns the field itself, so callers share this list until a later successful load assigns a
     * new one.
     */
    public ArrayList getGroupIds() {
        return groupIds;
    }

    /**
     * Reads the whole cached file and drops everything before the first '<'; a file with no '<'
     * makes substring throw. It then blanks out the text between <hash> and </hash> and hashes
     * what is left. For example, "<root><hash>H</hash>...</root>" is hashed as
     * "<root><hash></hash>...</root>" and compared with H. Without both tags the comparison fails
     * and nothing is loaded.
     */
    public void load(Context context) throws IOException,
    NoSuchAlgorithmException, java.text.ParseException,
    ParserConfigurationException, SAXException {

        if (this != null) {
            String path =  AppUtils.getXmlFilePath(context);
            File file = new File(path);
            FileInputStream is = new FileInputStream(file);
            String str_buffer = AppUtils.readStreamToString(is);
            is.close();
            if (str_buffer != null) {
                String str_xml = str_buffer.substring(str_buffer.indexOf('<'));
                String xml_hash = "", text_hash = "";
                int index = str_xml.indexOf("<hash>");
                if (index >= 0) {
                    int index_end = str_xml.indexOf("</hash>");
                    if (index_end >= 0) {
                        // The offset 6 is the length of "<hash>", so the slice is just the text
                        // between the tags.
                        xml_hash = str_xml.substring(index + 6, index_end);
                        // Keeps both tags, so the hashed text still contains an empty
                        // "<hash></hash>" at the same position.
                        str_xml = str_xml.substring(0, index + 6) + str_xml.substring(index_end);
                    }
                }
                byte[] temp = str_xml.getBytes("UTF-8");
                // The digest is upper-cased, so the embedded value must be upper-case hex to
                // match.
                text_hash = Hashing.sha512Hex(temp).toUpperCase(AppUtils
                        .getDefaultLocale());
                // State is rebuilt only when the SHA-512 hex matches the embedded value. On a
                // mismatch the previous maps, possibly still null, stay in place.
                if (xml_hash.equals(text_hash)) {
                    Document doc = AppUtils.parseXmlDocument(str_xml);
                    // All maps are replaced before parsing, so a reload does not merge with older
                    // data. The CommentManager round counters are not reset here, however.
                    groupIds = new ArrayList();
                    groups = new HashMap();
                    matchesById = new HashMap<String, Match>();
                    matchesByDate = new HashMap<String, Match>();
                    oMatches = new HashMap<String, Match>();
                    qMatches = new HashMap<String, Match>();
                    sMatches = new HashMap<String, Match>();
                    zMatches = new HashMap<String, Match>();
                    news = new HashMap();
                    // Only the first root element is read.
                    readRoot(doc.getElementsByTagName("root").item(0));
                }
            }
        }
    }

    /**
     * Parses a final match with the same attributes as a group partita. Besides matchesByDate, it
     * files the match in matchesById and in the prefix map picked by the case-sensitive first
     * letter of its id. An id starting with any other letter, such as T, goes only into the first
     * two maps.
     */
    void readMatch(Node node) throws ParseException {

        String input;
        String location, referee, matchId, awayMatchId;
        String Note, NoteIt, NoteDe, NoteEs, NoteFr;
        Date date;
        SimpleDateFormat df;

        matchId = readStringAttribute(node, "Id");
        awayMatchId = readStringAttribute(node, "IdAR");

        input = readStringAttribute(node, "Data");
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", AppUtils.getDefaultLocale());
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        date = df.parse(input);

        location = readStringAttribute(node, "Stadio");
        referee = readStringAttribute(node, "Arbitro");
        Note = readStringAttribute(node, "Note");
        NoteIt = readStringAttribute(node, "NoteIt");
        NoteDe = readStringAttribute(node, "NoteDe");
        NoteEs = readStringAttribute(node, "NoteEs");
        NoteFr = readStringAttribute(node, "NoteFr");
        String media = readStringAttribute(node, "Media");

        Match match = new Match(matchId, awayMatchId, date, location, referee, Note, NoteIt,
                NoteDe, NoteEs, NoteFr, media);
        readTeams(node, match);
        matchesById.put(match.getMatchId(), match);

        String DateSort = new SimpleDateFormat("yyyyMMddHHmmss", AppUtils.getDefaultLocale()).format(match.getDate());
        matchesByDate.put(DateSort + match.getMatchId(), match);

        if (match.getMatchId().startsWith("O"))
            oMatches.put(DateSort + match.getMatchId(), match);
        if (match.getMatchId().startsWith("Q"))
            qMatches.put(DateSort + match.getMatchId(), match);
        if (match.getMatchId().startsWith("S"))
            sMatches.put(DateSort + match.getMatchId(), match);
        if (match.getMatchId().startsWith("Z"))
            zMatches.put(DateSort + match.getMatchId(), match);
    }

    /**
     * Returns null for an unknown id and for any group match.
     */
    public Match getMatchById(String name) {
        return (Match) matchesById.get(name);
    }

    public boolean isGameEnabled() {return gameEnabled;}

    /**
     * The first character picks the lookup. T, O, Q, S and Z go to matchesById; any other first
     * character is taken as a group name, so "A3" searches group "A" ignoring case. An empty
     * string makes substring throw, and an unknown group makes getGroup return null, which fails
     * on getMatches.
     */
    public Match findMatch(String string) {

        String group = string.substring(0,1);
        Match returnMatch;

        if (string.startsWith("T") || string.startsWith("O") || string.startsWith("Q") || string.startsWith("S") || string.startsWith("Z")) {
            returnMatch = getMatchById(string);
            return returnMatch;
        }

        else {
            ArrayList<Match> matches = getGroup(group).getMatches();
            int j = matches.size();
            for (int i = 0; i < j; i++)
                if (matches.get(i).getMatchId().equalsIgnoreCase(string))
                    return (matches.get(i));
            return null;
        }
    }

    /**
     * Scans from the latest key backward and returns the id of the first match whose first team's
     * score is not 999. It returns "" when no match qualifies or none are loaded, and a match with
     * no Team events throws.
     */
    public String getLastMatchId() {

        String matchId = "";
        List<String> keys = new ArrayList<String>(matchesByDate.keySet());
        Collections.sort(keys);

        for (int i = keys.size()-1; i >= 0; i--)
            if (((Team) matchesByDate.get(keys.get(i)).getEvents().get(0)).getScore() != 999) {
                matchId = matchesByDate.get(keys.get(i)).getMatchId();
                break;
            }
        return matchId;
    }

    /**
     * Lists every match in key order, that is chronologically, with same-time matches ordered by
     * id.
     */
    public ArrayList getAllMatches() {

        List<String> keys = new ArrayList<String>(matchesByDate.keySet());
        Collections.sort(keys);
        int imax = keys.size();
        ArrayList<Match> result = new ArrayList<Match>(imax);
        for (int i = 0; i < imax; i++)
            result.add(matchesByDate.get(keys.get(i)));

        return result;
    }

    /**
     * Keeps matches whose first or second team code equals team exactly. It reads events 0 and 1,
     * so a match with fewer than two teams throws unless its first team already matches.
     */
    public ArrayList getMatchesForTeam(String team) {

        List<String> keys = new ArrayList<String>(matchesByDate.keySet());
        Collections.sort(keys);
        int imax = keys.size();
        ArrayList<Match> result = new ArrayList<Match>(imax);

        for (int i = 0; i < imax; i++)
            if ((((Team) matchesByDate.get(keys.get(i)).getEvents().get(0)).getCode().equals(team)) ||
                    (((Team) matchesByDate.get(keys.get(i)).getEvents().get(1)).getCode().equals(team)))
                result.add(matchesByDate.get(keys.get(i)));

        return result;
    }
}
