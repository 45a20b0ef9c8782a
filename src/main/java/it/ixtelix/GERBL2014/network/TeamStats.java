/*
 * Carries one match's prediction figures: home, away and draw shares, the number of predictions,
 * and five result strings, each paired with a share. Every value is stored exactly as the
 * constructor receives it and returned unchanged by the getters.
 */
package it.ixtelix.GERBL2014.network;

/**
 * Immutable holder for one match's prediction statistics; the shares are in tenths of a percent.
 * Every field is set once by the constructor and has no setter, so a new instance is needed to
 * change any value.
 */
public class TeamStats {


    /**
     * matchId and awayShare have no getter, so only classes in this package can read them, through
     * direct field access.
     */
    String matchId;
    float homeShare;
    float awayShare;
    float drawShare;
    int predictionCount;
    String result1;
    float result1Share;
    String result2;
    float result2Share;
    String result3;
    float result3Share  ;
    String result4;
    float result4Share;
    String result5;
    float result5Share;

    /**
     * The arguments are positional: the home, away and draw shares, then the count, then the
     * result/share pairs 1 to 5. The three shares are all floats, so swapping two of them still
     * compiles and silently misassigns them.
     */
    public TeamStats(String matchId, float homeShare, float awayShare, float drawShare, int predictionCount, String result1, float result1Share, String  result2, float result2Share, String  result3, float result3Share, String  result4, float result4Share, String result5, float result5Share) {
        this.matchId = matchId;
        this.homeShare = homeShare;
        this.awayShare = awayShare;
        this.drawShare = drawShare;
        this.predictionCount = predictionCount;
        this.result1 = result1;
        this.result1Share = result1Share;
        this.result2 = result2;
        this.result2Share = result2Share;
        this.result3 = result3;
        this.result3Share = result3Share;
        this.result4 = result4;
        this.result4Share = result4Share;
        this.result5 = result5;
        this.result5Share = result5Share;
    }

    public float getHomeShare() {
        return homeShare;
    }

    public float getDrawShare() {
        return drawShare;
    }

    public int getPredictionCount() {
        return predictionCount;
    }

    public String getResult1() {
        return result1;
    }

    public float getResult1Share() {
        return result1Share;
    }

    public String getResult2() {
        return result2;
    }

    public float getResult2Share() {
        return result2Share;
    }

    public String getResult3() {
        return result3;
    }

    public float getResult3Share() {
        return result3Share;
    }

    public String getResult4() {
        return result4;
    }

    public float getResult4Share() {
        return result4Share;
    }

    public String getResult5() {
        return result5;
    }

    public float getResult5Share() {
        return result5Share;
    }
}
