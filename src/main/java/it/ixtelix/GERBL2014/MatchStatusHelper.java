package it.ixtelix.GERBL2014;

import android.content.Context;

import it.ixtelix.GERBL2014.holder.CommentManager;
import it.ixtelix.GERBL2014.network.CommentRecord;
import it.ixtelix.GERBL2014.network.Match;
import it.ixtelix.GERBL2014.network.Team;

import java.util.ArrayList;

///////////////////////////////////////////////////////////
//
// Logica di decodifica dello Stato di una partita
//
///////////////////////////////////////////////////////////
public class MatchStatusHelper {

	/**
	 * Builds a three-character status: prediction S or N, outcome W, N or -, and result *, H, V or
	 * N.
	 */
	public static String getMatchStatus(Match partita, Context activeContext) {

		//Ritorna 3 caratteri, che compongono lo stato della previsione
		//Pronostico: S=SI, N=No
		//Esito: W=Vinto, N= Esito sbagliato, - = Non previsto
		//Risultato: *=completo, H= Casa ok, V=Trasferta ok, N= No
		//Se il risultato reale non e' disponibile (999) ritorna stringa vuota

		String Ritorno = "";

		//eventi della partita
		ArrayList<Team> eventi = partita.getEvents();
		// Assumes events hold at least two entries, home first and away second; fewer throws.
		Team riga0 = eventi.get(0);
		int CasaReale = riga0.getScore();
		String PrevCasa = riga0.getPrediction();
		Team riga1 = eventi.get(1);
		int TraserteReale = riga1.getScore();
		String PrevTrasferta = riga1.getPrediction();

		//Converte eventuale pronostico effettuato
		boolean PrevCS = false;
		String Prev_SN = "";
		// A sign counts as made when either side has a non-empty prediction. Home wins ties and
		// gives "1", otherwise "2".
		if (PrevCasa.equals("") && PrevTrasferta.equals("")) {
			PrevCS = false;
			Prev_SN = "";
		} else {
			PrevCS = true;
			if (!PrevCasa.equals("")) {
				Prev_SN = "1";
			} else {
				Prev_SN = "2";
			}
		}

		//decodifica risultato
		if (CasaReale == 999 || TraserteReale == 999) {
			Ritorno = "";
		} else {

			//confronto con commenti
			String Pron = "N";
			String Risultato = "N";
			// The saved comment for this match holds the stored scores and sign to compare
			// against.
			CommentRecord salvato = (CommentRecord) CommentManager.getStore(activeContext).getRecords()
					.get(partita.getMatchId());
			if (salvato != null) {
				int CasaSalvata = salvato.getHomeScore();
				int TrasfertaSalvata = salvato.getAwayScore();
				String Prev_SN_Salvata = salvato.getComment();
				// The prediction is right when the stored scores give the same win, draw or loss
				// as the real ones. Example: real 2-1 and stored 3-0 both favour home.
				if ( (CasaReale == TraserteReale && CasaSalvata == TrasfertaSalvata) ||
					 (CasaReale > TraserteReale && CasaSalvata > TrasfertaSalvata) ||
					 (CasaReale < TraserteReale && CasaSalvata < TrasfertaSalvata) ) {
					Pron = "S-";
					if (PrevCS == true && Prev_SN.equals(Prev_SN_Salvata)) {
						Pron = "SW";
					}
					if (PrevCS == true && !Prev_SN.equals(Prev_SN_Salvata)) {
						Pron = "SN";
					}
					if (PrevCS == false) {
						Pron = "S-";
					}
					//
					if (CasaReale == CasaSalvata && TraserteReale == TrasfertaSalvata) {
						Risultato = "*";
					} else {
						Risultato = "N";
					}
					// H and V override the N set above when only one side's score matches. * needs
					// both to match.
					if (CasaReale == CasaSalvata && TraserteReale != TrasfertaSalvata) {
						Risultato = "H";
					}
					if (CasaReale != CasaSalvata && TraserteReale == TrasfertaSalvata) {
						Risultato = "V";
					}
				} else {
					Pron = "N-";
					Risultato = "N";
				}
			} else {
				// With no saved comment, the match counts as wrongly predicted, never as unplayed.
				Pron = "N-";
				Risultato = "N";
			}
			//composizione
			Ritorno = Pron + Risultato;
		}

		return Ritorno;
	}

	/**
	 * Adds up the points for one match from its status string, or returns -1 when the result is
	 * unknown.
	 */
	public static int getMatchPoints(Match partita, Context activeContext) {

		//Ritorna il punteggio totalizzato sulla previsione
		//in caso di previsione non fatta, ritorna -1

		int Ritorno = 0;

		String Stat = getMatchStatus(partita, activeContext);
		if (!Stat.equals("")) {
			//decodifica
			String pronostico = Stat.substring(0,1);
			String esito = Stat.substring(1, 2);
			String risultato = Stat.substring(2,3);
			// Each part of the status adds its own term. A full * score counts the goal points twice,
			// once for each side.
			if (pronostico.equals("S")) Ritorno = AppUtils.getScorePoints();
			if (esito.equals("W")) Ritorno += AppUtils.getWinnerPoints();
			if (risultato.equals("H") || risultato.equals("*")) Ritorno += AppUtils.getGoalPoints();
			if (risultato.equals("V") || risultato.equals("*")) Ritorno += AppUtils.getGoalPoints();

		} else {
			Ritorno = -1;
		}
		return Ritorno;
	}

	/**
	 * Maps the status to the drawable name green, red or yellow and returns its resource id.
	 */
	static public int getStatusIconId(Match riga, Context activeContext) {
		//Ritorna l'id della risorsa dell'icona indicante lo stato del pronostico
		String sinte = getMatchStatus(riga, activeContext);
		// An empty status from an unplayed match makes substring throw, so callers must only pass
		// matches that have a result.
		String pronostico = sinte.substring(0,1) ;		//Pronostico
		String esito = sinte.substring(1,2) ;		//Esito
		String risultato = sinte.substring(2,3) ;		//Risultato
		String iconName = "yellow";
		if ((pronostico.equals("S")) &&
				(esito.equals("W") || esito.equals("-")) &&
				(risultato.equals("*"))) {
			iconName = "green";
		}
		if (pronostico.equals("N")) {
			iconName = "red";
		}
		return activeContext.getResources().getIdentifier(iconName, "drawable", activeContext.getPackageName());
	}

}
