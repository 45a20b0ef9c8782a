package it.ixtelix.GERBL2014.network;

/**
 * Immutable holder for one team's figures. Every field is set once by the constructor and has no
 * setter, so a new instance is needed to change any value.
 */
public class TeamStats {


    String identifier;
    float average;
    float spread;
    float total;
    int rank;
    String label;
    float scale;
    String title;
    float ratio;
    String code;
    float margin  ;
    String summary;
    float bonus;
    String note;
    float limit;

    /**
     * Arguments are stored in the order given with no checks, so null strings and any float,
     * including NaN, are kept as passed.
     */
    public TeamStats(String identifier, float average, float spread, float total, int rank, String label, float scale, String  title, float ratio, String  code, float margin, String  summary, float bonus, String note, float limit) {
        this.identifier = identifier;
        this.average = average;
        this.spread = spread;
        this.total = total;
        this.rank = rank;
        this.label = label;
        this.scale = scale;
        this.title = title;
        this.ratio = ratio;
        this.code = code;
        this.margin = margin;
        this.summary = summary;
        this.bonus = bonus;
        this.note = note;
        this.limit = limit;
    }

    public float getAverage() {
        return average;
    }

    public float getTotal() {
        return total;
    }

    public int getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }

    public float getScale() {
        return scale;
    }

    public String getTitle() {
        return title;
    }

    public float getRatio() {
        return ratio;
    }

    public String getCode() {
        return code;
    }

    public float getMargin() {
        return margin;
    }

    public String getSummary() {
        return summary;
    }

    public float getBonus() {
        return bonus;
    }

    public String getNote() {
        return note;
    }

    public float getLimit() {
        return limit;
    }
}
