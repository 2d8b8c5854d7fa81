/*
 * Carries one identity-verification result as seventeen string fields in snake_case, each read and
 * written through a plain getter and setter. Every field starts as an empty string, so a fresh
 * object never returns null from a getter; only a setter given null changes that. AuthResult2.copy
 * reads these getters to build the camelCase form, and toString renders the fields as text lines.
 * The class is Serializable, so the whole object can be written out through Java serialization.
 */
package com.draverio.agentweb;

import java.io.Serializable;

public class AuthResult implements Serializable {

    /**
     * The empty-string defaults mean a field never set prints as "addr_card:" with nothing after
     * it in toString, not as "addr_card:null".
     */
    private String addr_card = "";
    private String be_idcard = "";
    private String branch_issued = "";
    private String date_birthday = "";
    private String flag_sex = "";
    private String id_name = "";
    private String id_no = "";
    private String result_auth = "";
    private String ret_code = "";
    private String ret_msg = "";
    private String start_card = "";
    private String url_backcard = "";
    private String url_frontcard = "";
    private String url_photoget = "";
    private String url_photoliving = "";
    private String state_id="";
    private String accountNo = "";

    public String getAccountNo() {
        return accountNo;
    }

    public String getAddr_card() {
        return addr_card;
    }

    public String getBe_idcard() {
        return be_idcard;
    }

    public String getBranch_issued() {
        return branch_issued;
    }

    public String getDate_birthday() {
        return date_birthday;
    }

    public String getFlag_sex() {
        return flag_sex;
    }

    public String getId_name() {
        return id_name;
    }

    public String getId_no() {
        return id_no;
    }

    public String getResult_auth() {
        return result_auth;
    }

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getStart_card() {
        return start_card;
    }

    public String getState_id() {
        return state_id;
    }

    public String getUrl_backcard() {
        return url_backcard;
    }

    public String getUrl_frontcard() {
        return url_frontcard;
    }

    public String getUrl_photoget() {
        return url_photoget;
    }

    public String getUrl_photoliving() {
        return url_photoliving;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAddr_card(String addr_card) {
        this.addr_card = addr_card;
    }

    public void setBe_idcard(String be_idcard) {
        this.be_idcard = be_idcard;
    }

    public void setBranch_issued(String branch_issued) {
        this.branch_issued = branch_issued;
    }

    /**
     * AuthResult2.copy calls replace on this value, so storing null here makes that copy throw
     * NullPointerException; any dots stored here become slashes in the copy.
     */
    public void setDate_birthday(String date_birthday) {
        this.date_birthday = date_birthday;
    }

    public void setFlag_sex(String flag_sex) {
        this.flag_sex = flag_sex;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public void setResult_auth(String result_auth) {
        this.result_auth = result_auth;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public void setStart_card(String start_card) {
        this.start_card = start_card;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public void setUrl_backcard(String url_backcard) {
        this.url_backcard = url_backcard;
    }

    public void setUrl_frontcard(String url_frontcard) {
        this.url_frontcard = url_frontcard;
    }

    public void setUrl_photoget(String url_photoget) {
        this.url_photoget = url_photoget;
    }

    public void setUrl_photoliving(String url_photoliving) {
        this.url_photoliving = url_photoliving;
    }

    /**
     * Builds the text by appending one "key:value\n" line per field in a fixed order, sixteen
     * lines in all, so the result always ends with a newline; a field set to null prints as
     * "null".
     */
    @Override
    public String toString() {
        String content = "";
        // The keys are typed out by hand, so renaming a field does not change this output unless
        // the matching line here is edited too.
        content += "addr_card:" + addr_card+"\n";
        content += "be_idcard:" + be_idcard+"\n";
        content += "branch_issued:" + branch_issued+"\n";
        content += "date_birthday:" + date_birthday+"\n";
        content += "flag_sex:" + flag_sex+"\n";
        content += "id_name:" + id_name+"\n";
        content += "id_no:" + id_no+"\n";
        content += "result_auth:" + result_auth+"\n";
        content += "ret_code:" + ret_code+"\n";
        content += "ret_msg:" + ret_msg+"\n";
        content += "start_card:" + start_card+"\n";
        content += "state_id:" + state_id+"\n";
        content += "url_backcard:" + url_backcard+"\n";
        content += "url_frontcard:" + url_frontcard+"\n";
        content += "url_photoget:" + url_photoget+"\n";
        content += "url_photoliving:" + url_photoliving+"\n";

        return content;

    }
}
