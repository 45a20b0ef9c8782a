/*
 * Keeps the user's per-match comments and score predictions in a map keyed by match id, and
 * persists them through AppUtils settings files. Each record is flattened to a hyphen-separated
 * row, and both the key and the row are encoded with MatchIdCoder. save adds a HASH entry holding
 * the SHA-512 of all rows; load recomputes that hash and discards every record when it differs.
 * load must run first, since it creates the map and sets the file path that the other methods use.
 */
package it.ixtelix.GERBL2014.holder;

import android.content.Context;

import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.Hashing;
import it.ixtelix.GERBL2014.MatchIdCoder;
import it.ixtelix.GERBL2014.network.CommentRecord;
import it.ixtelix.GERBL2014.network.Match;
import it.ixtelix.GERBL2014.network.PredictionList;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CommentStore {

	String filePath;
	HashMap records;
	/**
	 * Set by load: true when the stored hash did not match the rows read, false when it did, and
	 * left unchanged when no file exists.
	 */
	boolean changed;

	/**
	 * Expects six hyphen-separated fields in formatRecord's order: match id, a 14-digit
	 * yyyyMMddHHmmss stamp, home score, away score, comment and the published flag; any flag other
	 * than Y reads as unpublished.
	 */
	private CommentRecord parseRecord(String row)
			throws java.text.ParseException {
		String[] fields = row.split("-");
		String matchId = fields[0];
		Date timestamp = new SimpleDateFormat("yyyyMMddHHmmss",
				AppUtils.getDefaultLocale()).parse(fields[1]);
		int homeScore = Integer.parseInt(fields[2]);
		int awayScore = Integer.parseInt(fields[3]);
		String comment = fields[4];
		boolean published = fields[5].equals("Y");
		CommentRecord rec = new CommentRecord();
		rec.init(matchId, timestamp, homeScore, awayScore, comment, published);
		return rec;
	}

	/**
	 * Inverse of parseRecord: a record for match 7 with scores 2 and 1, comment nice and published
	 * set gives 7-<14-digit stamp>-2-1-nice-Y.
	 */
	private String formatRecord(CommentRecord rec) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", AppUtils
				.getDefaultLocale()).format(rec.getTimestamp());
		String flag = rec.isPublished() ? "Y" : "N";
		return rec.getMatchId() + "-" + time + "-" + rec.getHomeScore() + "-" + rec.getAwayScore() + "-"
				+ rec.getComment() + "-" + flag;
	}

	/**
	 * Rewrites the whole file from the in-memory map on every call, so each change persists all
	 * records together.
	 */
	public void save() throws IOException, NoSuchAlgorithmException {
		HashMap list = new HashMap();
		ArrayList rows = new ArrayList();
		Iterator it = records.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			CommentRecord rec = (CommentRecord) records.get(key);
			String row = formatRecord(rec);
			list.put((new MatchIdCoder(key)).encode(),
					(new MatchIdCoder(row)).encode());
			rows.add(row);
		}

		// Sort records and save hash
		Collections.sort(rows, new CommentComparator(this));
		// Sorting first makes the hash independent of HashMap iteration order, so load, which
		// sorts the same way, arrives at the same value.
		String all = "";
		for (int i = 0; i < rows.size(); i++) {
			all += (String) rows.get(i);
		}
		// The hex digest is upper-cased and stored under the encoded key HASH, alongside the
		// record entries.
		String hash = Hashing.sha512Hex(all.getBytes()).toUpperCase(
				AppUtils.getDefaultLocale());
		list.put((new MatchIdCoder("HASH")).encode(), hash);

		AppUtils.writeSettingsMap(list, filePath);
	}

	/**
	 * Starts from an empty map; when the file is missing, records stay empty and no hash check
	 * happens.
	 */
	public void load(Context ctx) throws IOException,
			ClassNotFoundException,	NoSuchAlgorithmException, java.text.ParseException 
	{
		records = new HashMap();
		filePath = AppUtils.getPredictionsPath(ctx);
		HashMap list;
		File f = new File(filePath);
		if (f.exists()) {
			list = AppUtils.readSettingsMap(filePath);
		} else {
			list = null;
		}

		if (list != null) {
			String hash = "";
			ArrayList rows = new ArrayList();
			Iterator it = list.keySet().iterator();
			while (it.hasNext()) {
				String encoded = (String) it.next();
				String decKey = (new MatchIdCoder(encoded)).decode();
				// The HASH entry carries the checksum rather than a record, so it is set aside and
				// not parsed.
				if (decKey.equals("HASH")) {
					hash = (String) list.get(encoded);
					continue;
				}
				
				encoded = (String) list.get(encoded);
				String row = (new MatchIdCoder(encoded)).decode();
				CommentRecord rec = parseRecord(row);
				records.put(decKey, rec);
				rows.add(row);
			}

			// Sort records and compute hash
			Collections.sort(rows, new CommentComparator(this));
			String all = "";
			for (int i = 0; i < rows.size(); i++) {
				all += (String) rows.get(i);
			}
			String newhash = Hashing.sha512Hex(all.getBytes()).toUpperCase(
					AppUtils.getDefaultLocale());
			// Any mismatch discards every loaded record; this includes a file with no HASH entry,
			// because hash then stays "" and never equals a hex digest.
			if (newhash.equals(hash)) {
				changed = false;
			} else {
				changed = true;
				records = new HashMap();
			}
		}
	}

	/**
	 * Stores nothing and returns false unless PredictionList reports the match as predicted;
	 * otherwise any earlier record for the same match id is replaced and the file is saved at
	 * once.
	 */
	public boolean addRecord(Match match, int homeScore, int awayScore,
			String text, boolean published) throws IOException,
			InterruptedException, NoSuchAlgorithmException, ExecutionException, TimeoutException, ParserConfigurationException, SAXException {

		PredictionList predictions = new PredictionList(match);
		boolean predicted = predictions.isPredicted(match);
		if (!predicted)
			return false;

		CommentRecord newRec = new CommentRecord();
		newRec.initWithoutDate(match.getMatchId(), homeScore, awayScore, text,
				published);
		records.put(newRec.getMatchId(), newRec);

		save();
		return true;
	}

	/**
	 * Returns false without saving when the match has no record.
	 */
	public boolean updateRecordFlag(Match match, boolean published)
			throws IOException, NoSuchAlgorithmException {
		CommentRecord rec = (CommentRecord) records.get(match.getMatchId());
		if (rec != null) {
			rec.setPublished(published);
			records.put(rec.getMatchId(), rec);
			save();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the live map, not a copy, so changes made through it are written on the next save.
	 */
	public HashMap getRecords() {
		return records;
	}

}
