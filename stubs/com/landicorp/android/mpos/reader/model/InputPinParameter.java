// Stand-in for the reader vendor's model class InputPinParameter (com.landicorp.android.mpos.reader.model).
package com.landicorp.android.mpos.reader.model;

public class InputPinParameter {
    private String amount;
    private String cardNO;
    private Integer timeout = 60;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCardNO() { return cardNO; }
    public void setCardNO(String cardNO) { this.cardNO = cardNO; }
    public Integer getTimeout() { return timeout; }
    public void setTimeout(Integer timeout) { this.timeout = timeout; }
}
