/*
 * Tracks which system and transaction news items have been read, keeping each list in Session as
 * one string. Ids are wrapped as "?id?", optionally after a bulk marker "?lastId?&", with the
 * string ending in "?---?" once a bulk mark exists. An item counts as read in three cases: it is
 * over 60 days old or its time cannot be parsed, its own wrapped id is stored, or a bulk mark
 * holds a larger id than the item's.
 */
package com.bravavik.newkabao.view.utils;

import com.bravavik.newkabao.domain.cache.Session;

import org.apache.commons.lang.StringUtils;

public class NewsUtils {

    /**
     * Replaces each stored list and drops earlier single ids; for example, id "100" is stored as
     * "?100?&?---?". An empty id leaves that list unchanged.
     */
    public static void setAllRead(String systemNewsLastId, String transNewsLastId) {
        if (!StringUtils.isEmpty(systemNewsLastId)) {
            Session.setSystemReaded("?" + systemNewsLastId + "?&?---?");
        }
        if (!StringUtils.isEmpty(transNewsLastId)) {
            Session.setTransReaded("?" + transNewsLastId + "?&?---?");
        }
    }

    public static boolean isSystemNewsRead(String time,String systemNewsId) {
        if (StringFormatUtil.isAboveTwoMonth(time)) {//当超过两个月时，删除这一条已经读取过的
            Session.removeSystemReaded(systemNewsId);
            return true;
        }

        String systemReaded = Session.getSystemReaded();
        if (Session.getSystemReaded().contains("?" + systemNewsId + "?")) {
            return true;
        }//读取过这一条

        // With the string "?100?&?95??---?", the part before "&" yields 100, so id 90 counts as
        // read and 101 does not. A non-numeric id returns false.
        if (systemReaded.endsWith("?---?")) {//用户一键已读过
            String[] split = systemReaded.split("&");
            String news_id = split[0].replace("?", "");
            try {
                if (Integer.parseInt(news_id) > Integer.parseInt(systemNewsId)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        return false;
    }

    /**
     * Same rules as isSystemNewsRead, applied to the transaction list.
     */
    public static boolean isTransNewsRead(String time,String systemNewsId) {
        if (StringFormatUtil.isAboveTwoMonth(time)) {//当超过两个月时，删除这一条已经读取过的
            Session.removeTransReaded(systemNewsId);
            return true;
        }

        String systemReaded = Session.getTransReaded();
        if (Session.getTransReaded().contains("?" + systemNewsId + "?")) {
            return true;
        }//读取过这一条

        if (systemReaded.endsWith("?---?")) {//用户一键已读过
            String[] split = systemReaded.split("&");
            String news_id = split[0].replace("?", "");
            try {
                if (Integer.parseInt(news_id) > Integer.parseInt(systemNewsId)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        return false;
    }

    /**
     * Keeps the bulk marker last: "?100?&?---?" plus id 95 becomes "?100?&?95??---?", so the bulk
     * id stays before "&" for the read check.
     */
    public static void addSystemReaded(String systemNewsId) {
        String systemReaded = Session.getSystemReaded();
        if (systemReaded.endsWith("?---?")) {
            systemReaded = systemReaded.replace("?---?","");
            Session.setSystemReaded(systemReaded + "?" + systemNewsId + "??---?");
        } else {
            Session.setSystemReaded(systemReaded + "?" + systemNewsId + "?");
        }
    }


    public static void addTransReaded(String systemNewsId) {
        String systemReaded = Session.getTransReaded();
        if (systemReaded.endsWith("?---?")) {
            systemReaded = systemReaded.replace("?---?","");
            Session.setTransReaded(systemReaded + "?" + systemNewsId + "??---?");
        } else {
            Session.setTransReaded(systemReaded + "?" + systemNewsId + "?");
        }
    }

}
