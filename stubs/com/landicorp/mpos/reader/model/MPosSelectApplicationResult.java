// Stand-in for the reader vendor's model class MPosSelectApplicationResult (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import java.util.List;

public class MPosSelectApplicationResult {
    public enum SelectApplication {SELECT_COMPLETE, SELECT_MANUAL, IC_CARD_FALLBACK}

    private SelectApplication result;
    private List<MPosCandidateAID> aids;

    public SelectApplication getResult() { return result; }
    public void setResult(SelectApplication result) { this.result = result; }
    public List<MPosCandidateAID> getAids() { return aids; }
    public void setAids(List<MPosCandidateAID> aids) { this.aids = aids; }
}
